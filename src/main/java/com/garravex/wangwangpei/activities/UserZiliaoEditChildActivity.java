/*
 * Lets the user pick tags from a list supplied by the server, either their own specialities (type
 * 0) or the ones they want in others (type 1), and returns the chosen list. onCreate seeds
 * chooseList from the "ids" extra, binds a tag cloud whose adapter reads tags, and calls
 * requestData to fill tags. A tap toggles the tag in chooseList and redraws; Save calls submit,
 * which posts the chosen ids and on success returns chooseList as the "ids" result. Tags are
 * matched by id through indexOf, so an item from the intent and one from the server count as the
 * same tag when their ids agree.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Speciality;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 选择标签，type 0擅长 1期望；"ids"为已选标签（末尾id为-1的是编辑入口，不算已选）
 */
public class UserZiliaoEditChildActivity extends BaseActivity {

    @Bind(R.id.tv_ziliao_child_tips)
    TextView tvZiliaoChildTips;
    @Bind(R.id.tag_ziliao_child)
    TagCloudLayout tagZiliaoChild;

    /**
     * 0 for specialities and 1 for expectations; any other value from the intent is sent to the
     * server unchanged and is titled as specialities.
     */
    int type;
    /**
     * All tags for this type; the adapter holds this same list, so filling it and calling
     * notifyDataSetChanged redraws the cloud.
     */
    List<Speciality> tags = new ArrayList<>();
    /**
     * Current selection in tap order; submit sends this list and returns it.
     */
    ArrayList<Speciality> chooseList = new ArrayList<>();
    BaseGenericAdapter<Speciality> adapter;
    /**
     * Set while a save is in flight so that further taps on Save are ignored; it is reset only on
     * failure, because success closes the screen.
     */
    boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ziliao_edit_child);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        ArrayList<Speciality> ids = (ArrayList<Speciality>) getIntent().getSerializableExtra("ids");
        if (ids != null) {
            for (Speciality speciality : ids) {
                // Entries with id -1 are the edit-entry item from the calling screen and are not
                // real selections.
                if (speciality.getId() != -1) {
                    chooseList.add(speciality);
                }
            }
        }
        setLeftBtn("");
        setCenter(type == 1 ? "期望" : "擅长");
        setRightBtn("保存");
        tvZiliaoChildTips.setText(type == 1 ? "选择你期望对方擅长的" : "选择你擅长的");

        adapter = new BaseGenericAdapter<Speciality>(activity, tags) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Speciality speciality = tags.get(position);
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.tag_ziliao, null);
                }
                // The root of the tag_ziliao layout is used directly as a TextView.
                TextView tv = (TextView) convertView;
                tv.setText(speciality.getName());
                // Selected tags get blue text on the edit background; the others get black text on
                // the plain background.
                if (indexOf(speciality.getId()) >= 0) {
                    tv.setTextColor(Color.parseColor("#00afff"));
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_ziliao_xiugai));
                } else {
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.iv_tag_ziliao));
                }
                return convertView;
            }
        };
        tagZiliaoChild.setAdapter(adapter);
        tagZiliaoChild.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                Speciality speciality = tags.get(position);
                // Tapping a selected tag removes it by its position in chooseList, and tapping an
                // unselected one appends it; for example, with selection [3,7], a tap on 3 leaves
                // [7] and a tap on 5 then gives [7,5].
                int index = indexOf(speciality.getId());
                if (index >= 0) {
                    chooseList.remove(index);
                } else {
                    chooseList.add(speciality);
                }
                adapter.notifyDataSetChanged();
            }
        });
        requestData();
    }

    /**
     * Linear search by id; returns the first matching position in chooseList, or -1 when no tag
     * matches.
     */
    int indexOf(int id) {
        for (int i = 0; i < chooseList.size(); i++) {
            if (chooseList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取全部标签
     */
    void requestData() {
        loading();
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getSpecialityList(UserInfoManager.getAccesstoken(), type),
                new TypeToken<List<Speciality>>() {
                }, new Subscriber<List<Speciality>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        netError();
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<Speciality> list) {
                        showContent();
                        // A null list leaves tags empty, but the cloud is still redrawn.
                        if (list != null) {
                            tags.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == btnRight && !isSubmit) {
            submit();
        }
    }

    /**
     * 保存所选标签并返回
     */
    void submit() {
        isSubmit = true;
        List<Integer> idList = new ArrayList<>();
        for (Speciality speciality : chooseList) {
            idList.add(speciality.getId());
        }
        // Ids are joined with commas in selection order, so [3,7] becomes "3,7"; an empty
        // selection sends an empty string.
        String ids = TextUtils.join(",", idList);
        // The timestamp is in whole seconds and is part of the signed text, so the value sent with
        // the request must be this same one.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The signature is the MD5 of token, type, id string, time and a fixed salt, joined in
        // that order.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + type + ids + time + "YOUR_API_SIGN_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().postSetSpeciality(UserInfoManager.getAccesstoken(), type, ids, time, sign),
                new TypeToken<Object>() {
                }, new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isSubmit = false;
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        // chooseList holds Speciality objects, so the caller gets the full tags
                        // back under "ids", not just their numbers.
                        setResult(RESULT_OK, new Intent().putExtra("ids", chooseList));
                        finish();
                    }
                });
    }
}
