/*
 * Settings screen: rows open account screens (change mobile, change password, feedback), or the
 * login screen when no user is logged in, plus about, update check, cache clearing and exit. The
 * sound switch keeps its state in voiceType, which onCreate reads from the stored user info before
 * initView uses it to set the checkbox. Each toggle then pushes the value to the chat SDK options,
 * the local user info and the server. Server calls go through RetrofitManager.httpRequest with a
 * Subscriber, and the logout and sound requests carry a seconds timestamp and an MD5 signature
 * built from the access token and request fields.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;

import cn.jpush.android.api.BasicPushNotificationBuilder;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.domain.Version;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import rx.Subscriber;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Read before initView, since initView sets the checkbox from voiceType.
        if (UserInfoManager.isLogin()) {
            voiceType = UserInfoManager.getUserInfo(activity).getIs_app_sound();
        }
        initView();
    }

    /**
     * Defaults to 1, so when no user is logged in the switch shows as on.
     */
    int voiceType = 1;// 声音开关 0 关闭 1打开

    private void initView() {
        setCenter("设置");
        setLeftBtn("");
        findViewById(R.id.llChangeMobile).setOnClickListener(this);
        findViewById(R.id.llcheckupdate).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_checkupdate)).setText("当前版本v" + AppUtil.getAppVersionName());
        findViewById(R.id.llChangePassword).setOnClickListener(this);
        findViewById(R.id.llFeedBack).setOnClickListener(this);
        findViewById(R.id.llAbout).setOnClickListener(this);
        findViewById(R.id.llClear).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        if (!UserInfoManager.isLogin()) {
            findViewById(R.id.btnExit).setVisibility(View.INVISIBLE);
        }
        CheckBox rb_voice = (CheckBox) findViewById(R.id.rb_voice);
        // The state is set before the listener is attached, so restoring it does not run
        // changeVoice and send a request.
        rb_voice.setChecked(voiceType > 0);
        rb_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                voiceType = b ? 1 : 0;
                changeVoice();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the masked number follows the stored user info each time the
        // screen returns. It keeps the first three characters and everything from index 7 and puts
        // four stars in place of indexes 3 to 6: 12345678901 becomes 123****8901.
        String num = UserInfoManager.getUserInfo(activity).getMobile();
        if (!TextUtils.isEmpty(num)) {
            String temp = num.substring(0, 3);
            temp += "****";
            temp += num.substring(7);
            TextView tvMobile = (TextView) findViewById(R.id.tvMobile);
            tvMobile.setText(temp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llChangeMobile:// 更换手机号
                if (!UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(activity, VerifyMobileActivity.class).putExtra("type", 2));
                }
                break;
            case R.id.llChangePassword:// 修改密码
                if (!UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(activity, ChangePasswordActivity.class));
                }
                break;
            case R.id.llFeedBack:// 意见反馈
                if (!UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(activity, FeedbackActivity.class));
                }
                break;
            case R.id.llcheckupdate:// 检查更新
                checkUpdate();
                break;
            case R.id.llAbout:// 关于我们
                startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            case R.id.llClear://清除缓存
                // The memory cache is cleared here on the UI thread. Glide's disk cache and the
                // app cache directory are cleared on a new thread, because Glide requires
                // clearDiskCache to run off the main thread.
                Glide.get(activity).clearMemory();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Glide.get(activity).clearDiskCache();
                        deleteDirContents(activity.getBaseContext().getCacheDir());
                        if (activity != null) {
                            // The toast is posted back to the UI thread once both deletions have
                            // finished.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null)
                                        MyToast.showText(activity, "清理完毕", 0).show();
                                }
                            });

                        }
                    }
                }.start();
                break;
            case R.id.btnExit:// 退出
                // logout() reads the access token and uid from UserInfoManager to build its
                // request, so it is called before UserInfoManager.logout(activity). The request is
                // asynchronous, and finish() does not wait for it.
                logout();
                UserInfoManager.logout(activity);
                finish();
                break;
            case R.id.btn_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 退出
     */
    void logout() {
        // The signature is the MD5 of access token, seconds timestamp, uid and a fixed suffix, in
        // that order. The same time value is sent with the request. All callbacks are empty, so
        // both the result and any error are ignored.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + time + UserInfoManager.getUserInfo(activity).getUid() + "YOUR_SIGN_SECRET");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().postUserLogout(UserInfoManager.getAccesstoken(), UserInfoManager.getUserInfo(activity).getUid(), time, signiture), new TypeToken<String>() {
        }, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String message) {
            }
        });
    }

    /**
     * 开启关闭声音
     */
    void changeVoice() {
        // Without a login, toggling only opens the login screen, and nothing is saved or sent.
        if (!UserInfoManager.isLogin()) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                    activity);
            EMChatOptions options = EMChatManager.getInstance().getChatOptions();
            builder.statusBarDrawable = R.drawable.ic_launcher;
            // The switch is applied to chat notification sound and vibration first, then stored in
            // the local user info, then sent to the server.
            options.setNotifyBySoundAndVibrate(voiceType > 0);
            EMChatManager.getInstance().setChatOptions(options);
            //修改个人信息
            UserinfoEntity info = UserInfoManager.getUserInfo(activity);
            info.setIs_app_sound(voiceType);
            UserInfoManager.updateUserInfo(info);
            long time = System.currentTimeMillis() / 1000;
            // The field order differs from logout: token, voiceType, seconds timestamp and suffix,
            // with no uid. The callbacks are empty, so a failed request is not reported.
            String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + voiceType + time + "YOUR_SIGN_SECRET");
            RetrofitManager.httpRequest(activity, RetrofitManager.getService().postSetSound(UserInfoManager.getAccesstoken(), voiceType, time, signiture), new TypeToken<Object>() {
            }, new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                }
            });
        }

    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Sends the current version name and the literal "1", and the server replies with a
        // Version.
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().checkUpdate(AppUtil.getAppVersionName(), "1"), new TypeToken<Version>() {
        }, new Subscriber<Version>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On error, a toast shows the text that JsonHandler extracts from the exception
                // message.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(Version version) {
                // The update dialog appears only when a Version arrives with a non-empty download
                // URL. Otherwise nothing is shown, not even a message saying the app is up to
                // date.
                if (version != null) {
                    if (!TextUtils.isEmpty(version.getUrl())) {
                        Dialog dialog = DialogManager.createUpdateDialog(activity, version.getName(), version.getDescript(), version.getUrl());
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Deletes depth-first: a directory's contents are removed before the directory itself, since
     * File.delete fails on a non-empty directory. The directory passed in is kept. listFiles
     * returns null when dir is not a readable directory, which ends that branch, and failed
     * deletions are ignored.
     */
    private static void deleteDirContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirContents(f);
                }
                f.delete();
            }
        }
    }
}
