/*
 * Shows a user's profile entries (avatar, nickname, signature, WeChat, QQ, Weibo), loads them from
 * the server, and lets each row open InfoTextEditActivity for editing. onCreate shows any name and
 * avatar passed in, then requestData fetches a Home object; when it arrives it is stored in home
 * and refreshView fills the rows. onClick does nothing until home is set, and it passes the whole
 * home plus a field code to the editor. onActivityResult takes the returned home, redraws, and
 * copies the changed fields into the cached user info when the profile belongs to the logged-in
 * user.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Home;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import rx.Subscriber;

/**
 * 编辑个人档案（昵称、交友宣言、微信、QQ、微博），每项在InfoTextEditActivity中修改
 */
public class UserDanganEditActivity extends BaseActivity {

    private ImageView ivAvatar;
    private TextView tvName, tvUsername, tvSignature, tvWechat, tvQq, tvWeibo;
    /**
     * Last loaded or edited profile; it is null until the first response, and while null, row taps
     * are ignored.
     */
    private Home home;
    /**
     * Profile owner id; when the intent has no "uid", the logged-in user's id is used.
     */
    private int uid;
    /**
     * Request code that links onActivityResult to the editor launched from onClick.
     */
    final int REQUEST_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dangan_edit);
        setLeftBtn("");
        setCenter("编辑档案");
        uid = getIntent().getIntExtra("uid", UserInfoManager.getUserInfo(activity).getUid());

        ivAvatar = (ImageView) findViewById(R.id.iv_dangan_avatar);
        tvName = (TextView) findViewById(R.id.tv_dangan_name);
        tvUsername = (TextView) findViewById(R.id.tv_dangan_username);
        tvSignature = (TextView) findViewById(R.id.tv_dangan_signature);
        tvWechat = (TextView) findViewById(R.id.tv_dangan_wechat);
        tvQq = (TextView) findViewById(R.id.tv_dangan_qq);
        tvWeibo = (TextView) findViewById(R.id.tv_dangan_weibo);
        findViewById(R.id.layout_dangan_username).setOnClickListener(this);
        findViewById(R.id.layout_dangan_signature).setOnClickListener(this);
        findViewById(R.id.layout_dangan_wechat).setOnClickListener(this);
        findViewById(R.id.layout_dangan_qq).setOnClickListener(this);
        findViewById(R.id.layout_dangan_weibo).setOnClickListener(this);

        // The name and avatar from the intent are shown at once, so the header is filled while the
        // request is in flight; refreshView replaces them later.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            tvName.setText(getIntent().getStringExtra("name"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("avatar"))) {
            GlideManager.glideIntoCircleImageView(activity, getIntent().getStringExtra("avatar"), ivAvatar);
        }
        requestData();
    }

    /**
     * 请求档案数据
     */
    void requestData() {
        // loading puts the screen into its loading state; onNext switches to content, and onError
        // either closes the screen or shows the network error state.
        loading();
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getHome(UserInfoManager.getAccesstoken(), uid, false),
                new TypeToken<Home>() {
                }, new Subscriber<Home>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 404 response closes the screen, and any other failure shows the
                        // network error state; in both cases the server message is shown as a
                        // toast.
                        if (JsonHandler.getResponseCode(e.getMessage()) == 404) {
                            finish();
                        } else {
                            netError();
                        }
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Home o) {
                        showContent();
                        home = o;
                        refreshView();
                    }
                });
    }

    void refreshView() {
        // The header name and the nickname row both show the username field.
        Home.UserInfoEntity user_info = home.getUser_info();
        tvName.setText(user_info.getUsername());
        GlideManager.glideIntoCircleImageView(activity, user_info.getAvatar(), ivAvatar);
        setText(tvUsername, user_info.getUsername());
        setText(tvSignature, user_info.getText_signature());
        setText(tvWechat, user_info.getWechat());
        setText(tvQq, user_info.getQq());
        setText(tvWeibo, user_info.getWeibo());
    }

    /**
     * An empty or null value shows a blue "未填写" placeholder and a filled value shows in gray, so a
     * reused TextView switches cleanly between the two looks after an edit.
     */
    void setText(TextView tv, String value) {
        if (TextUtils.isEmpty(value)) {
            tv.setTextColor(Color.parseColor("#00afff"));
            tv.setText("未填写");
        } else {
            tv.setTextColor(Color.parseColor("#999999"));
            tv.setText(value);
        }
    }

    @Override
    public void onClick(View v) {
        if (home == null) {
            return;
        }
        //2交友宣言3昵称10微信11qq12微博
        int position = -1;
        switch (v.getId()) {
            case R.id.layout_dangan_username:
                position = 3;
                break;
            case R.id.layout_dangan_signature:
                position = 2;
                break;
            case R.id.layout_dangan_wechat:
                position = 10;
                break;
            case R.id.layout_dangan_qq:
                position = 11;
                break;
            case R.id.layout_dangan_weibo:
                position = 12;
                break;
        }
        // position stays -1 for any other view id, so only the five rows open the editor.
        if (position > 0) {
            startActivityForResult(new Intent(activity, InfoTextEditActivity.class).putExtra("position", position).putExtra("home", home), REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries a "home" extra is applied; a cancel or a result without
        // data leaves the current profile as it is.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null && data.hasExtra("home")) {
            home = (Home) data.getSerializableExtra("home");
            refreshView();
            // The cached user info changes only when the edited profile is the logged-in user's,
            // and only nickname, signature and WeChat are copied into it.
            if (home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                UserinfoEntity userInfo = UserInfoManager.getUserInfo(activity);
                userInfo.setUsername(home.getUser_info().getUsername());
                userInfo.setText_signature(home.getUser_info().getText_signature());
                userInfo.setWechat(home.getUser_info().getWechat());
                UserInfoManager.updateUserInfo(userInfo);
            }
        }
    }
}
