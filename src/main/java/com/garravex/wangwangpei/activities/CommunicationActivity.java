/*
 * Shows the activity_communication layout with a centred title and a left title button; onClick is
 * empty, so the screen has no click handling of its own.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.view.View;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;

public class CommunicationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);
        setCenter("我的好友");
        setLeftBtn("");
    }

    @Override
    public void onClick(View v) {

    }

}
