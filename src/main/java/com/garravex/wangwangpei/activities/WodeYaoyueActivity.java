/*
 * Shows a WodeYaoyueFragment for one user inside a FrameLayout built in code, with a title chosen
 * from whether that user is the logged-in one and from the logged-in user's gender. The uid comes
 * from the "uid" extra and is passed on to the fragment as an argument.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.fragments.WodeYaoyueFragment;
import com.garravex.wangwangpei.manager.UserInfoManager;

public class WodeYaoyueActivity extends BaseActivity {

    Fragment f;
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout fl = new FrameLayout(activity);
        // -1 is MATCH_PARENT for both width and height.
        fl.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // The id lets the fragment transaction below find this container.
        fl.setId(R.id.id_content);
        setContentView(fl);
        ButterKnife.bind(this);
        setLeftBtn("");

        uid = getIntent().getIntExtra("uid", -1);
        // A missing or negative extra falls back to the logged-in user's uid.
        uid = uid < 0 ? UserInfoManager.getUserInfo(activity).getUid() : uid;
        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == uid) {
            // Both branches test the logged-in user's gender, not that of the user being viewed.
            if (UserInfoManager.getUserInfo(activity).getGender() == 1) {
                setCenter("我的应约");
            } else {
                setCenter("我的邀约");
            }
        } else {
            if (UserInfoManager.getUserInfo(activity).getGender() == 1) {
                setCenter("他的邀约");
            } else {
                setCenter("她的应约");
            }
        }

        f = new WodeYaoyueFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("uid", uid);
        f.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.id_content, f).commit();

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void nodata() {
        super.nodata();

    }
}
