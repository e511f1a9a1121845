/*
 * Lets the user pick impression tags for a date partner and submit them. On creation it fetches
 * the tag set for the partner's gender into tags, and a tag cloud draws each tag. A tap toggles
 * that tag's id in chooseIds, and the submit button sends the chosen ids in one signed request.
 * Row highlighting is read from chooseIds, so each change to that list is followed by
 * notifyDataSetChanged. isSubmit blocks a second submission while one is pending.
 */
package com.garravex.wangwangpei.activities;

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
import com.garravex.wangwangpei.domain.UserInfo;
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
 * 约会评价，选择对约会对象的印象标签
 */
public class Evaluation5Activity extends BaseActivity {

    @Bind(R.id.tv_evaluation5_tips)
    TextView tvEvaluation5Tips;
    @Bind(R.id.tag_evaluation5)
    TagCloudLayout tagEvaluation5;

    /**
     * Taken from the "type_id" extra and 0 when absent; it is sent as the evaluated item's id and
     * is also part of the signature.
     */
    int te_id;
    /**
     * Partner's gender from the "gender" extra: 1 picks the "her" wording, any other value the
     * "him" wording; it is also passed to the tag request.
     */
    int gender;
    List<UserInfo.EvaluationEntity> tags = new ArrayList<>();
    /**
     * Ids of the selected tags in tap order, which is the order they keep in the submitted comma
     * list.
     */
    List<Integer> chooseIds = new ArrayList<>();
    BaseGenericAdapter<UserInfo.EvaluationEntity> adapter;
    boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation5);
        ButterKnife.bind(this);
        te_id = getIntent().getIntExtra("type_id", 0);
        gender = getIntent().getIntExtra("gender", 0);
        setLeftBtn("");
        setCenter("约会评价");
        setRightBtn("提交");
        tvEvaluation5Tips.setText(gender == 1 ? "选择你对她的印象" : "选择你对他的印象");

        // Each tag is drawn as a TextView from tag_ziliao. A tag whose id is in chooseIds gets
        // blue text and the selected background; any other tag gets black text and the plain
        // background.
        adapter = new BaseGenericAdapter<UserInfo.EvaluationEntity>(activity, tags) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                UserInfo.EvaluationEntity tag = tags.get(position);
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.tag_ziliao, null);
                }
                TextView tv = (TextView) convertView;
                tv.setText(tag.getName());
                if (chooseIds.contains(tag.getId())) {
                    tv.setTextColor(Color.parseColor("#00afff"));
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_ziliao_xiugai));
                } else {
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.iv_tag_ziliao));
                }
                return convertView;
            }
        };
        tagEvaluation5.setAdapter(adapter);
        tagEvaluation5.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // id is a boxed Integer, so remove(id) below removes that value; with a plain int
                // it would call remove(int index) instead.
                Integer id = tags.get(position).getId();
                if (chooseIds.contains(id)) {
                    chooseIds.remove(id);
                } else {
                    chooseIds.add(id);
                }
                adapter.notifyDataSetChanged();
            }
        });
        requestTag();
    }

    /**
     * 获取评价标签
     */
    private void requestTag() {
        // onError switches to netError and shows the server's message, while onNext switches to
        // showContent.
        loading();
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getTrystEvaluateTag(UserInfoManager.getAccesstoken(), gender),
                new TypeToken<List<UserInfo.EvaluationEntity>>() {
                }, new Subscriber<List<UserInfo.EvaluationEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        netError();
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<UserInfo.EvaluationEntity> list) {
                        showContent();
                        if (list != null) {
                            // A null reply leaves tags empty but still refreshes the cloud.
                            tags.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == btnRight) {
            // An empty selection is rejected before any network call.
            if (chooseIds.size() == 0) {
                MyToast.showText(activity, "请至少选择一个印象标签", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isSubmit) {
                submit();
            }
        }
    }

    /**
     * 提交评价
     */
    private void submit() {
        // Set before the request, so repeated taps are ignored. Only onError clears it, because
        // success finishes the activity.
        isSubmit = true;
        // For example, chooseIds [3, 7] becomes "3,7".
        String tag_ids = TextUtils.join(",", chooseIds);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // MD5 of token, te_id, the joined ids, seconds and a fixed key concatenated with no
        // separators. With te_id 12 and ids "3,7", the input is token + "123,7" + time + key.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + te_id + tag_ids + time + "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().postTrystEvaluate(UserInfoManager.getAccesstoken(), te_id, tag_ids, time, sign),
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
                        MyToast.showText(activity, "评价成功", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the caller that the evaluation was accepted.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
