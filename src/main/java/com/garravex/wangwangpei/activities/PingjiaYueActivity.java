/*
 * Lets the user pick evaluation tags from a tag cloud. onCreate sets up the title bar and an
 * adapter backed by chooseList, then requestTag fetches the tags. The response is parsed as JSON,
 * and each tag name is appended to chooseList before the adapter is notified and the content view
 * is shown. The right-hand button is set up to call submit.
 */
package com.garravex.wangwangpei.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TagBaseAdapter;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class PingjiaYueActivity extends BaseActivity {

    @Bind(R.id.pingjia_tagChoose)
    TagCloudLayout pingjiaTagChoose;
    TagBaseAdapter mAdapter;
    /**
     * The same list object mAdapter was built on, so adding to it and then notifying the adapter
     * updates the cloud.
     */
    List<String> chooseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia);
        ButterKnife.bind(this);
        setLeftBtn("");
        setCenter("大众点评");
        // The right button is greyed out and disabled before setRightBtn attaches its submit
        // listener.
        btnRight.setTextColor(Color.parseColor("#aaaaaa"));
        btnRight.setClickable(false);
        btnRight.setEnabled(false);
        setRightBtn("完成", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mAdapter = new TagBaseAdapter(this, chooseList);
        mAdapter.setBackgroudGreen();
        pingjiaTagChoose.setAdapter(mAdapter);
        pingjiaTagChoose.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {

            }
        });
        requestTag();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取点评标签
     */
    private void requestTag() {
        RetrofitManager.httpRequest(RetrofitManager.getService().getMatchTag(UserInfoManager.getAccesstoken(), 0), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    // Expects an object whose data array holds objects with a tag_name; optString
                    // turns a missing tag_name into an empty string.
                    JSONArray array = new JSONObject(s).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.getJSONObject(i);
                        chooseList.add(data.optString("tag_name"));
                    }
                    mAdapter.notifyDataSetChanged();
                    // Only reached when parsing succeeds; on a JSONException the trace is printed
                    // and the content view is not shown.
                    showContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 提交点评
     */
    private void submit() {

    }


}
