/*
 * Edits one profile text field chosen by the "position" extra: 2 signature, 3 nickname, 9 mobile,
 * 10 WeChat, 11 QQ, 12 Weibo. onCreate fills the one EditText from the passed Home, and a text
 * watcher with a handler caps the input at 20 characters. The right button sends all base-info
 * fields to the server with the edited one replaced. Back with non-empty text returns Home as an
 * OK result, updated with the new value only after a successful save.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Home;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import rx.Observable;
import rx.Subscriber;

public class InfoTextEditActivity extends BaseActivity {

    @Bind(R.id.edit_info_edit_tips)
    EditText editInfoEditTips;
    @Bind(R.id.tv_info_edit_tips)
    TextView tvInfoEditTips;
    Home home;
    /**
     * Selects the field being edited. It is -1 when the extra is absent, which matches no case, so
     * the field is shown empty with no title.
     */
    int position;
    /**
     * Message 1 trims the text to its first 20 characters and moves the cursor to the end. That
     * setText fires the watcher again at length 20, which posts one more message that finds
     * nothing to trim.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (editInfoEditTips.getText().toString().length() > 20) {
                    String text = editInfoEditTips.getText().toString().substring(0, 20);
                    editInfoEditTips.setText(text);
                    editInfoEditTips.setSelection(text.length());
                }
            }
        }
    };
    /**
     * Set only after the server accepts the update; onBackPressed copies the text into home only
     * when this is true.
     */
    boolean success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_text_edit);
        ButterKnife.bind(this);
        setLeftBtn("");
        setRightBtn("保存");
        home = (Home) getIntent().getSerializableExtra("home");
        position = getIntent().getIntExtra("position", -1);
        // The intent must carry home, since its user info is read here at once.
        Home.UserInfoEntity user_info = home.getUser_info();
        editInfoEditTips.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int len = s.length();
                // Posting the trim keeps the text change out of the watcher callback, and removing
                // pending messages first keeps just one trim queued. The 20-character cap applies
                // to every position, so the nickname check in updateInfo sees at most 20
                // characters.
                if (len >= 20) {
                    handler.removeMessages(1);
                    handler.sendMessage(handler.obtainMessage(1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        switch (position) {
            case 2:
                tvInfoEditTips.setVisibility(View.GONE);
                editInfoEditTips.setHint("输入文字签名(20字内)");
                if (!TextUtils.isEmpty(user_info.getText_signature())) {
                    editInfoEditTips.setText(user_info.getText_signature());
                    editInfoEditTips.setSelection(user_info.getText_signature().length());
                }
                setCenter("文字签名");
                break;
            case 3:
                setCenter("昵称");
                editInfoEditTips.setHint("写一个帅哒哒的昵称（1-16个字）");
                tvInfoEditTips.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(user_info.getUsername())) {
                    editInfoEditTips.setText(user_info.getUsername());
                    editInfoEditTips.setSelection(user_info.getUsername().length());
                }
                break;
            case 9:
                editInfoEditTips.setHint("输入手机号");
                if (!TextUtils.isEmpty(user_info.getMobile())) {
                    editInfoEditTips.setText(user_info.getMobile());
                    editInfoEditTips.setSelection(user_info.getMobile().length());
                }
                setCenter("手机");
                break;
            case 10:
                setCenter("微信");
                if (!TextUtils.isEmpty(user_info.getWechat())) {
                    editInfoEditTips.setText(user_info.getWechat());
                    editInfoEditTips.setSelection(user_info.getWechat().length());
                }
                break;
            case 11:
                editInfoEditTips.setHint("输入QQ号");
                if (!TextUtils.isEmpty(user_info.getQq())) {
                    editInfoEditTips.setText(user_info.getQq());
                    // Number-only input and a 10-character limit are set only when a QQ number
                    // already exists. setFilters replaces any earlier filters on the field.
                    editInfoEditTips.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] filters = {new InputFilter.LengthFilter(10)};
                    editInfoEditTips.setFilters(filters);
                    editInfoEditTips.setSelection(user_info.getQq().length());

                }
                setCenter("QQ");
                break;
            case 12:
                editInfoEditTips.setHint("输入微博号");
                if (!TextUtils.isEmpty(user_info.getWeibo())) {
                    editInfoEditTips.setText(user_info.getWeibo());
                    editInfoEditTips.setSelection(user_info.getWeibo().length());
                }
                setCenter("微博");
                break;

            default:
                break;
        }
    }

    void updateInfo() {
        // The trimmed text is what gets validated and sent; blank input stops here with a toast.
        String content = editInfoEditTips.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MyToast.showText(activity, "请输入内容", 0).show();
            return;
        } else {
            // Starts from the current values so the request resends every unchanged field.
            // Positions with no case here, such as 9, send only the stored values.
            Home.UserInfoEntity user_info = home.getUser_info();
            String text_signature = user_info.getText_signature();
            String username = user_info.getUsername();
            String wechat = user_info.getWechat();
            String qq = user_info.getQq();
            String weibo = user_info.getWeibo();
            switch (position) {
                case 2:
                    text_signature = content;
                    break;
                case 3:
                    username = content;
                    // A nickname must be 1 to 16 characters and pass Tools.pattern, so for example
                    // a 17-character name is rejected before any request.
                    if (TextUtils.isEmpty(username) ||TextUtils.isEmpty(username.trim())||username.length() > 16) {
                        MyToast.showText(activity, "昵称只能1-16个字组成", 1).show();
                        return;
                    }
                    if (!Tools.pattern(username)) {
                        MyToast.showText(activity, "昵称只能由中文字母数字下划线横杠空格组成", 1).show();
                        return;
                    }
                    break;
                case 10:
                    wechat = content;
                    break;
                case 11:
                    qq = content;
                    break;
                case 12:
                    weibo = content;
                    break;
            }
            // setBaseInfo takes every base field at once, so gender, age, province, city and job
            // id are resent unchanged from home.
            Observable musicChannelObservable = RetrofitManager.getService().setBaseInfo(UserInfoManager.getAccesstoken(), user_info.getGender(), text_signature, username, user_info.getAge(), user_info.getProvince(), user_info.getCity(), user_info.getJob_id(), qq, weibo, wechat);
            RetrofitManager.httpRequest(activity, musicChannelObservable, new TypeToken<Object>() {
            }, new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                }

                @Override
                public void onNext(Object o) {
                    // success is set before onBackPressed so the edited text is written into home
                    // and returned to the caller.
                    success = true;
                    onBackPressed();
                }
            });

        }


    }

    @Override
    public void onBackPressed() {
        String content = editInfoEditTips.getText().toString();
        // Blank text closes without a result. Otherwise the activity returns home with RESULT_OK
        // (-1), carrying the new value only when success is set.
        if (TextUtils.isEmpty(content.trim())) {
            finish();
        } else {
            if (success) {
                switch (position) {
                    case 2:
                        home.getUser_info().setText_signature(content);
                        break;
                    case 3:
                        home.getUser_info().setUsername(content);
                        break;
                    case 10:
                        home.getUser_info().setWechat(content);
                        break;
                    case 11:
                        home.getUser_info().setQq(content);
                        break;
                    case 12:
                        home.getUser_info().setWeibo(content);
                        break;
                }
            }
            setResult(-1, new Intent().putExtra("home", home));

            finish();

        }

    }

    @Override
    public void onClick(View v) {
        // Only the right title button is handled, and it starts the save.
        if (v == btnRight) {
            updateInfo();
        }
    }
}
