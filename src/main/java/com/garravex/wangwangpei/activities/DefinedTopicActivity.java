/*
 * Lets the user enter a topic tag or pick one from a cloud of hot topics loaded from the server.
 * The type extra chooses between two flows. With -1, addTopic checks for duplicates against the
 * passed-in list, creates the tag on the server, and returns it as the result. With any other
 * value, a confirmation dialog leads to batchOrder, which opens AnonymousChatActivity with the
 * ac_id the server returns. The right title button works only while the text field holds non-blank
 * text. Typed text and tapped tags both go through the same two paths, chosen by type.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.TopicTagAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Interest;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class DefinedTopicActivity extends BaseActivity {

    @Bind(R.id.et_add_topic)
    EditText etAddTopic;
    @Bind(R.id.sv_add_topic)
    ScrollView svAddTopic;

    private Dialog loadDialog;
    private int page = 1;

    /**
     * Existing tags passed in under "list". addTopic uses them only for the duplicate check, and
     * may be null.
     */
    private List<Interest.InterestChild> allList;

    /**
     * Sent back unchanged with the saved tag so the caller can tell which group it belongs to.
     */
    private int parentPosition;

    @Bind(R.id.taglayout_add_topic)
    TagCloudLayout taglayoutAddTopic;
    @Bind(R.id.tv_add_topic)
    TextView tvAddTopic;

    /**
     * -1 selects the save flow; any other value selects the chat flow. The value also sets the
     * right button's label.
     */
    private int type;

    private Dialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defined_topic);
        ButterKnife.bind(this);
        allList = (List<Interest.InterestChild>) getIntent().getSerializableExtra("list");
        parentPosition = getIntent().getIntExtra("parentPosition", -1);
        type = getIntent().getIntExtra("type", -1);
        initView();
        loading();
        initData();
    }

    private void initView() {
        hideDivider();
        // Shown only while batchOrder's request is in flight.
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        setCenter("自定义话题标签");
        setLeftBtn("");
        if (type == -1) {
            setRightBtn("保存");
        } else {
            setRightBtn("开聊");
        }
        // Starts disabled; the watcher below enables it once the trimmed text is not empty.
        setRightBtnClickable(false);
        etAddTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRightBtnClickable(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // The list of hot topic names fills the tag cloud; a null list leaves the cloud empty.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getHotTopic(UserInfoManager.getAccesstoken()), new TypeToken<List<String>>() {
                }, new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses the application context for the toast and shows the message
                        // JsonHandler pulls from the error.
                        MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<String> topics) {
                        if (topics != null) {
                            initTagLayout(topics);
                        }
                    }
                }
        );
    }

    private void addTopic(final String content) {
        boolean isHas = false;
        // With no list passed in, the duplicate check is skipped and every tag goes to the server.
        if (allList != null) {
            int len = allList.size();
            for (int i = 0; i < len; i++) {
                // Exact, case-sensitive comparison against each name. Callers pass trimmed text,
                // so " foo " matches an existing "foo".
                if (allList.get(i).getName().equals(content)) {
                    isHas = true;
                }
            }
            if (isHas) {
                MyToast.showText(this, "请不要添加重复的话题标签~", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Time is in seconds; for example, 12345678 ms becomes 12345. The same value is both
        // signed and sent.
        long time = System.currentTimeMillis() / 1000;
        // MD5 of the access token, the content, the time, and a fixed key string, concatenated in
        // that order. batchOrder signs it_id in the position where this signs the content.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + content + time + "YOUR_SIGNATURE_KEY");
        RetrofitManager.httpRequest(
                RetrofitManager.getService().addTopicTag(UserInfoManager.getAccesstoken(),
                        content,
                        time,
                        signiture),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only code 200 counts as success; any other code shows the server's
                            // message field.
                            if (obj.optInt("code") == 200) {
                                Interest.InterestChild interestChild = JsonHandler.getObject(obj, new TypeToken<Interest.InterestChild>() {
                                });
                                // A successful code without a parsable tag object is treated as a
                                // failed save.
                                if (interestChild == null) {
                                    MyToast.showText(PeiApplication.getInstance(), "保存失败，请重新保存！", Toast.LENGTH_SHORT).show();
                                } else {
                                    saveTopic(interestChild);
                                }
                            } else {
                                MyToast.showText(PeiApplication.getInstance(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void batchOrder(int it_id, final String content) {
        // Dismissed in both onCompleted and onError, so it closes whether the request ends
        // normally or fails.
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        // Signs it_id rather than the content, although the content is sent as well.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + it_id + time + "YOUR_SIGNATURE_KEY");
        RetrofitManager.httpRequest(
                RetrofitManager.getService().batchOrder(UserInfoManager.getAccesstoken(),
                        it_id,
                        content,
                        time,
                        signiture),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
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
                            // On success the ac_id from the data object is passed on as a String
                            // extra.
                            if (obj.optInt("code") == 200) {
                                JSONObject dataObj = obj.optJSONObject("data");
                                String ac_id = dataObj.optString("ac_id");
                                dataObj.optLong("at_id");
                                setResult(RESULT_OK);
                                // finish() only schedules this screen to close, so the
                                // startActivity call below still runs from it.
                                finish();
                                startActivity(new Intent(DefinedTopicActivity.this, AnonymousChatActivity.class).putExtra("ac_id", ac_id));
                            } else {
                                MyToast.showText(PeiApplication.getInstance(), obj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initTagLayout(final List<String> list) {
        // Tapped tags go through the same type-based branch as the right button, using the tag
        // text trimmed.
        TopicTagAdapter adapter = new TopicTagAdapter(this, list);
        taglayoutAddTopic.setAdapter(adapter);
        taglayoutAddTopic.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int childPosition) {
                if (type == -1) {
                    addTopic(list.get(childPosition).trim());
                } else {
                    showTipsDialog(list.get(childPosition).trim());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                if (type == -1) {
                    addTopic(etAddTopic.getText().toString().trim());
                } else {
                    showTipsDialog(etAddTopic.getText().toString().trim());
                }
                break;
        }
    }

    private void showTipsDialog(final String content) {
        // A new dialog is created on every call and stored in tipsDialog, so both button handlers
        // dismiss the most recent one.
        tipsDialog = DialogManager.createCommonNoTitleDialog(this, "确定要找人聊#" + content + "#?", "立即开聊", "不聊了", new DialogManager.CommonDialogClickListener() {
            @Override
            public void sureClick() {
                // -1 is the it_id for a free-text topic; the content itself is sent along with it.
                batchOrder(-1, content);
                tipsDialog.dismiss();
            }

            @Override
            public void cancelClick() {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    private void saveTopic(Interest.InterestChild interestChild) {
        Intent intent = new Intent();
        // The tag is returned under "INTEREST_CHILD", next to the parentPosition this screen
        // received.
        intent.putExtra("INTEREST_CHILD", interestChild);
        intent.putExtra("parentPosition", parentPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void setRightBtnClickable(boolean clickable) {
        // Black when enabled and c_999999 when disabled.
        btnRight.setTextColor(getResources().getColor(clickable ? R.color.black : R.color.c_999999));
        btnRight.setClickable(clickable);
        // Removing the listener as well means taps on a disabled button never reach onClick.
        btnRight.setOnClickListener(clickable ? this : null);
    }
}
