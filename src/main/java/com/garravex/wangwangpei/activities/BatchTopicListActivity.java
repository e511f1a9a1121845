/*
 * Lists the topics of one tag group, whose id and name come in as intent extras, and starts an
 * anonymous chat from a chosen topic. The list loads from the server once in onCreate. The
 * adapter's listener sends a signed batch order with the chosen it_id and null content. A 200 code
 * sets RESULT_OK, finishes this screen and opens the anonymous chat with the returned ac_id.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.BatchTopicListAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.BatchTopicList;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class BatchTopicListActivity extends BaseActivity {

    private ListView listView;

    private BatchTopicListAdapter adapter;

    /**
     * Group id from BATCH_TOPIC_IT_ID, -1 if absent, sent with getMoreTopicTag. In batchOrder the
     * parameter of the same name hides this field.
     */
    private int it_id;

    private Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_interest);
        loadDialog = DialogManager.createLoadingDialog(this, "请稍候. . . ");
        it_id = getIntent().getIntExtra("BATCH_TOPIC_IT_ID",-1);
        initView();
        initData();
    }

    private void initView() {
        // Left button clicks are routed to this activity's onClick, which handles no view id.
        btnLeft.setOnClickListener(this);
        setCenter(getIntent().getStringExtra("BATCH_TOPIC_NAME"));
        setLeftBtn("");

        listView = (ListView) findViewById(R.id.lv_add_interest);
    }

    private void initData() {

        loading();
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getMoreTopicTag(
                UserInfoManager.getAccesstoken(), it_id), new TypeToken<List<BatchTopicList>>(){}, new Subscriber<List<BatchTopicList>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<BatchTopicList> batchTopicList) {
                // Unlike BatchTopicActivity, the reply is used as received, with no empty check
                // and no added entry.
                adapter = new BatchTopicListAdapter(BatchTopicListActivity.this, batchTopicList, new BatchTopicListAdapter.BatchOrderListener() {
                    @Override
                    public void batchOrderListener(int it_id, String content) {
                        // The listener's content is dropped; the order always carries null
                        // content.
                        batchOrder(it_id, null);

                    }
                });
                listView.setAdapter(adapter);
            }
        });
    }


    /**
     *  批量预约，成功后进入匿名聊天
     */
    private void batchOrder(int it_id, String content) {
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        // Same signature as the topic picker: MD5 of access token, it_id, time in seconds and a
        // fixed suffix, joined in that order.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + it_id + time + "SIGN_KEY_PLACEHOLDER");
        RetrofitManager.httpRequest(RetrofitManager.getService().batchOrder(
                UserInfoManager.getAccesstoken(), it_id, content, time, signiture), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Only the dialog is dismissed here; the list is not redrawn.
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "code" reads as 0 and shows the server message instead.
                    if (obj.optInt("code") == 200) {
                        JSONObject dataObj = obj.optJSONObject("data");
                        String ac_id = dataObj.optString("ac_id");
                        dataObj.optLong("at_id");
                        // RESULT_OK is set before finish so a caller that started this screen for
                        // a result receives it.
                        setResult(RESULT_OK);
                        finish();
                        startActivity(new Intent(BatchTopicListActivity.this, AnonymousChatActivity.class).putExtra("ac_id", ac_id));
                    } else {
                        MyToast.showText(PeiApplication.getInstance(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No view id is matched, so routed clicks do nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
