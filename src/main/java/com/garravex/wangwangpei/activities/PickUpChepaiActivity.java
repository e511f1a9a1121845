/*
 * Loads car brands grouped by first letter, flattens them to one list row per brand, and returns
 * the tapped brand to the caller under the "car" extra with RESULT_OK. cars and letters are
 * parallel lists filled together, so letters at index i is the group letter of car i. CarAdapter
 * reads both lists and shows a letter header only on the first row of each group.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Chepai;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 选择车辆品牌，按首字母分组，返回"car"
 */
public class PickUpChepaiActivity extends BaseActivity {

    @Bind(R.id.lv_chepai)
    ListView lvChepai;

    /**
     * One entry per brand, in the server's group order.
     */
    List<Chepai.CarEntity> cars = new ArrayList<>();
    /**
     * Always the same length as cars, because both lists are cleared and added to together.
     */
    List<String> letters = new ArrayList<>();
    CarAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_chepai);
        ButterKnife.bind(this);
        setLeftBtn("");
        setCenter("选择车辆品牌");
        adapter = new CarAdapter();
        lvChepai.setAdapter(adapter);
        lvChepai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cars directly, because header letters sit inside rows rather
                // than being rows of their own.
                setResult(RESULT_OK, new Intent().putExtra("car", cars.get(position)));
                finish();
            }
        });
        requestData();
    }

    void requestData() {
        loading();
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getCarList(UserInfoManager.getAccesstoken()),
                new TypeToken<List<Chepai>>() {
                }, new Subscriber<List<Chepai>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        netError();
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<Chepai> list) {
                        showContent();
                        // Both lists are cleared together to keep their lengths equal; a null
                        // reply leaves both empty.
                        cars.clear();
                        letters.clear();
                        if (list != null) {
                            // 展开为一行一个品牌，每组第一行显示字母
                            for (Chepai chepai : list) {
                                // A group with no brand list adds no rows and no letter.
                                if (chepai.getList() == null) {
                                    continue;
                                }
                                for (Chepai.CarEntity car : chepai.getList()) {
                                    cars.add(car);
                                    letters.add(chepai.getLetter());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    class CarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_chepai, null);
                holder = new ViewHolder();
                holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_chepai_letter);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_chepai_icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_chepai_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Chepai.CarEntity car = cars.get(position);
            String letter = letters.get(position);
            // If letters is [A, A, B], rows 0 and 2 show a header and row 1 hides it. Visibility
            // is set in both branches because a recycled row may still show a previous header.
            if (position == 0 || !TextUtils.equals(letter, letters.get(position - 1))) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(letter);
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }
            GlideManager.glideIntoImageView(activity, car.getIcon(), holder.ivIcon);
            holder.tvName.setText(car.getName());
            return convertView;
        }

        class ViewHolder {
            TextView tvLetter;
            ImageView ivIcon;
            TextView tvName;
        }
    }
}
