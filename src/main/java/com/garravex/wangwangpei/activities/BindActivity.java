/*
 * Lets the user enter one contact detail, whose kind comes from the BindType "type" extra,
 * optionally prefilled from the "data" extra. The save button is greyed out and unclickable while
 * the field is empty. Saving sends a signed bind request. Only when the server answers with code
 * 200 does the screen store the numeric type and the default flag in the "vistor" preferences and
 * return the entered text as "data".
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.BindType;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/** wp绑定联系方式页面 */
public class BindActivity extends BaseWpActivity {

	private EditText editBind;
	private TextView tvDefault;
	/**
	 * Required extra: the switch statements dereference it and would throw on null.
	 */
	private BindType type;
	/** 是否设置默认联系方式 */
	boolean isdefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		initView();

	}

	private void initView() {
		hideDivider();
		type = (BindType) getIntent().getSerializableExtra("type");
		String data = getIntent().getStringExtra("data");
		editBind = (EditText) findViewById(R.id.etBind);
		tvDefault = (TextView) findViewById(R.id.tv_bind_contact_default);
		// Clicks on the default option, like the title buttons, are handled in onClick below.
		tvDefault.setOnClickListener(this);
		editBind.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (TextUtils.isEmpty(arg0)) {
					btnRight.setTextColor(getResources().getColor(R.color.grey));
					btnRight.setClickable(false);
				} else {
					btnRight.setTextColor(getResources().getColor(R.color.black));
					btnRight.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// This setText runs after the watcher is attached, so it enables the save button; an empty
		// prefill fires nothing, so the button is disabled by hand.
		if (!TextUtils.isEmpty(data)) {
			editBind.setText(data);
			editBind.setSelection(data.length());
		} else {
            btnRight.setTextColor(getResources().getColor(R.color.grey));
            btnRight.setClickable(false);
        }
		setLeftBtn("");
		setRightBtn("保存");
		switch (type) {
		case mobile:
			setCenter("手机");
			editBind.setHint("输入你本人的手机号");
			break;
		case weixin:
			setCenter("微信号");
			editBind.setHint("输入你本人的微信号或所绑定的手机");
			break;
		case qq:
			setCenter("QQ");
			editBind.setHint("输入你本人的QQ号");
			// Only the QQ field switches to a phone keypad for number entry.
			editBind.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case weibo:
			setCenter("微博");
			editBind.setHint("输入你本人的微博名称");
			break;
		}
		// With actType 0 the screen switches to a grey background with a white, 100dp-tall input
		// field.
		if (actType == 0) {
			layout_main.setBackgroundColor(getResources().getColor(R.color.content_grey));
			editBind.setBackgroundColor(getResources().getColor(R.color.white));
			editBind.setHintTextColor(getResources().getColor(R.color.small_grey));
			editBind.setTextColor(getResources().getColor(R.color.black));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
							activity, 100));
			lp.setMargins(0, 0, 0, 0);
			editBind.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bind_contact_default://设置是否默认联系方式
			// Each click flips the flag, and the check icon follows it.
			isdefault = !isdefault;
			if (isdefault) {

				tvDefault.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.contact_checked, 0, 0, 0);
			} else {
				tvDefault.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.contact_uncheck, 0, 0, 0);
			}
			break;

		case R.id.btn_title_right:
			//保存
			if (editBind.getText().toString().isEmpty()) {
				MyToast.showText(activity, "不可以为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			doBind();
			break;
		case R.id.btn_title_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	/**
	 * Maps the contact kind to the server's numeric code: qq 1, weibo 2, weixin 3, mobile 4;
	 * onNext repeats this mapping, so the two must be kept identical.
	 */
	private void doBind() {
		String time = Tools.getHttpTime();
		int typeInt = 0;
		switch (type) {
		case mobile:
			typeInt = 4;
			break;
		case weixin:
			typeInt = 3;
			break;
		case qq:
			typeInt = 1;
			break;
		case weibo:
			typeInt = 2;
			break;
		}
		String value = editBind.getText().toString();
		// Signature covers the token, type code, value and time in the order sent, followed by a
		// fixed suffix.
		String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken()
				+ typeInt + value + time + "YOUR_API_SECRET");
		RetrofitManager.httpRequest(RetrofitManager.getService().bindConcact(
				UserInfoManager.getAccesstoken(), typeInt, value, time,
				signature), new Subscriber<String>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				// Any transport failure is reported as a network problem, and the screen stays
				// open for another try.
				MyToast.showText(activity, "保存失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(String arg0) {
			    MyLog.v("json",arg0);
				try {
					JSONObject obj = new JSONObject(arg0);
					// A non-200 code shows the server's message and keeps the screen open.
					if (obj.getInt("code") != 200)
						MyToast.showText(activity,
								obj.getString("message"), Toast.LENGTH_SHORT)
								.show();
					else {
                        /*
						 * 隐藏小键盘
						 */
                        Tools.hideKeyBoard(activity, editBind);
                        // These keys are written only after a successful bind, so a failed save
                        // leaves the earlier values untouched.
                        SharedPreferences sp = getSharedPreferences("vistor",
                                MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        /*
						 * 保存联系方式
						 */
                        int type = 0;
                        switch (BindActivity.this.type) {
                            case mobile:
                                type = 4;
                                break;
                            case weixin:
                                type = 3;
                                break;
                            case qq:
                                type = 1;
                                break;
                            case weibo:
                                type = 2;
                                break;
                        }
                        ed.putInt("contact_type", type);
                        ed.putBoolean("contact_default", isdefault);
                        ed.commit();
                        Intent intent = new Intent();
                        // The caller receives the text as saved, under the same "data" key it used
                        // for the prefill.
                        intent.putExtra("data", editBind.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

}
