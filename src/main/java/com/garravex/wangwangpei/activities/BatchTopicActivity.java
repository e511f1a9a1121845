/*
 * Topic picker that loads the topic tag groups from the server, adds a "更多" entry to each group's
 * children and shows the groups in a list. Picking a topic through the adapter's listener sends a
 * signed batch order. A 200 code sets RESULT_OK, finishes this screen and opens the anonymous chat
 * with the returned ac_id. The title's right button opens the custom topic screen for a result,
 * and a RESULT_OK coming back also closes this screen.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.BatchTopicAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.BatchTopic;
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

public class BatchTopicActivity extends BaseActivity {

    @Bind(R.id.lv_batch_topic)
    ListView lvBatchTopic;

    private List<BatchTopic> datas;

    private Dialog loadDialog;

    private BatchTopicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_topic);
        ButterKnife.bind(this);
        setCenter("选择一个话题聊聊");
        setRightBtn("自定义");
        setLeftBtn("");
        btnRight.setTextColor(getResources().getColor(R.color.c_0078fd));
        // Clicks on the right button reach this activity's onClick, which matches btn_title_right.
        btnRight.setOnClickListener(this);
        loadDialog = DialogManager.createLoadingDialog(this, "请稍候. . . ");
        initData();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_title_right:
                // 跳转到自定义话题页面
                Intent intent = new Intent(this, DefinedTopicActivity.class).putExtra("type", 1);
                // onActivityResult checks only the result code, not this request code 17.
                startActivityForResult(intent, 17);
                break;
        }
    }

    private void initData() {

        loading();
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getAllTopicTag(
                UserInfoManager.getAccesstoken()), new TypeToken<List<BatchTopic>>(){}, new Subscriber<List<BatchTopic>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<BatchTopic> batchTopic) {
                // A null or empty reply goes through netError and no adapter is set.
                if(batchTopic==null || batchTopic.size()==0){
                    netError();
                    return ;
                }

                for (int i = 0; i < batchTopic.size(); i++) {
                    List<BatchTopic.BatchTopicChildBean> childList = batchTopic.get(i).child;
                    // it_id -1 marks this added entry; it is added to each received group's own
                    // child list, changing the server objects in place.
                    BatchTopic.BatchTopicChildBean lastChildItem = new BatchTopic.BatchTopicChildBean();
                    lastChildItem.it_id = -1;
                    lastChildItem.name = "更多";
                    childList.add(lastChildItem);
                }
                datas = batchTopic;

                // The adapter exists only after this point, and batchOrder is reached only through
                // its listener, so the adapter calls in batchOrder see a non-null field.
                adapter = new BatchTopicAdapter(BatchTopicActivity.this, datas, new BatchTopicAdapter.BatchOrderListener() {
                    @Override
                    public void batchOrderListener(int it_id, String content) {
                        // The content from the listener is dropped; the order is always sent with
                        // null content.
                        batchOrder(it_id, null);
                    }
                });
                lvBatchTopic.setAdapter(adapter);
            }
        });
    }

    /**
     * 批量预约，成功后进入匿名聊天
     */
    private void batchOrder(int it_id, String content) {
        loadDialog.show();
        // Seconds since the epoch. The signature is the MD5 of access token, it_id, this time and
        // a fixed suffix, joined in that order, so it_id 5 and time 100 add "5100" after the
        // token.
        long time = System.currentTimeMillis() / 1000;
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + it_id + time + "SIGN_KEY_PLACEHOLDER");
        RetrofitManager.httpRequest(RetrofitManager.getService().batchOrder(
                UserInfoManager.getAccesstoken(), it_id, content, time, signiture), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadDialog.dismiss();
                // The list is redrawn after the order completes or fails.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt gives 0 when "code" is missing, which leads to the message toast.
                    if (obj.optInt("code") == 200) {
                        JSONObject dataObj = obj.optJSONObject("data");
                        String ac_id = dataObj.optString("ac_id");
                        dataObj.optLong("at_id");
                        // The result is set before finish so the caller gets RESULT_OK; the chat
                        // is started as this screen closes.
                        setResult(RESULT_OK);
                        finish();
                        startActivity(new Intent(BatchTopicActivity.this, AnonymousChatActivity.class).putExtra("ac_id", ac_id));
                    } else {
                        MyToast.showText(PeiApplication.getInstance(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, e.g. from the custom topic screen, also closes this picker.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
