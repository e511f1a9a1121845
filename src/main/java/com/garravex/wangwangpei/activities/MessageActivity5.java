/*
 * Sets isNeedTitle to false after super.onCreate, then shows the activity_message5 layout; clicks
 * are ignored.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.view.View;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;

public class MessageActivity5 extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedTitle =false;
		setContentView(R.layout.activity_message5);

	}

	@Override
	public void onClick(View v) {
		
	}

}
