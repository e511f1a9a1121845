/*
 * Login screen offering phone-and-password sign-in or third-party authorization, both ending in
 * one signed server request. onCreate binds views, clears stored login info and starts location
 * updates; the latest fix is sent with the request. Password login runs onClick → requesLogin with
 * type "4", while the platform icons run oAuth, which picks the uid and type code first. On
 * success the screen logs into the chat server, saves the login and opens MainActivity. A 404 on a
 * third-party login instead fetches the platform profile and opens RegisterActivity prefilled, and
 * one lazily built loading dialog spans each attempt.
 */
package com.garravex.wangwangpei.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.utils.PreferenceManager;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Login;
import com.garravex.wangwangpei.domain.ResponseMessage;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import java.util.Map;

import rx.Subscriber;

public class LoginActivity extends BaseActivity {

	/**
	 * Set in initOAuth during onCreate and used by oAuth, the 404 profile lookup and
	 * onActivityResult; null before that.
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * Platform of the most recent icon tap; the 404 branch of requesLogin reads it to ask that
	 * same platform for the user's profile.
	 */
	private SHARE_MEDIA share_media;
	private UMAuthListener umAuthListener;
	/**
	 * Built on the first invalid phone number and reused afterwards rather than recreated.
	 */
	private Dialog checkDialog;
	/**
	 * Starts as an empty BDLocation and is replaced by each location update; requesLogin sends
	 * whatever longitude and latitude it holds at that moment, even if no update has arrived yet.
	 */
	BDLocation location = new BDLocation();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The status bar tint is applied only when BaseActivity has provided a tintManager.
		if (tintManager != null) {
			tintManager.setTintColor(activity.getResources().getColor(R.color.white));
		}
		// Binding must happen before the lines below and addTextWatcher, which call methods on
		// btnLogin, tvForgotPass and the edit texts.
		ButterKnife.bind(this);
		manager = new BaiduLocationManager(activity);
		layout_title.setBackgroundColor(getResources().getColor(R.color.white));
		// These views use the activity itself as listener and are dispatched by id in onClick,
		// unlike the views ButterKnife wires to annotated methods.
		findViewById(R.id.tv_to_register).setOnClickListener(this);
		setLeftBtn("", R.drawable.title_close, this);
		btnLeft.setPadding(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 20), 0);
		// The button stays unclickable until the text watchers see a long enough account and
		// password.
		btnLogin.setClickable(false);
		btnLogin.setOnClickListener(this);
		tvForgotPass.setOnClickListener(this);
		findViewById(R.id.v_title_divider).setVisibility(View.GONE);

		addTextWatcher();
		// 清除登录信息
		UserInfoManager.deleteLogInfo(activity);

		// Must run before any icon tap, since oAuth uses the mShareAPI created here.
		initOAuth();
		// 打开定位
		manager.startLocation();
		// Each fix overwrites location; errors are ignored, so the previous value is kept.
		manager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
			@Override
			public void OnLocationChange(BDLocation loca) {
				location = loca;
			}

			@Override
			public void OnError() {
			}
		});

	}

	/** 初始化授权方式 */
	void initOAuth() {
		mShareAPI = UMShareAPI.get(this);
		umAuthListener = new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Bind(R.id.edt_account)
	EditText edtAccount;
	@Bind(R.id.edt_pass)
	EditText edtPass;

	/**
	 * Both fields get a watcher that recomputes the button state after every edit, so changing
	 * either field can enable or disable it. Example: an 11-digit account with a 5-character
	 * password stays disabled; typing a sixth password character makes the button yellow and
	 * clickable.
	 */
	private void addTextWatcher() {
		edtAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edtAccount.getText() != null && edtAccount.getText().toString().length() >= 11 && edtPass.getText() != null && edtPass.getText().toString().length() >= 6) {
					btnLogin.setBackgroundResource(R.drawable.button_yellow_selector);
					btnLogin.setClickable(true);
				} else {
					btnLogin.setBackgroundResource(R.drawable.button_unable);
					btnLogin.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edtPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Spaces are removed from the account before counting, so "123 4567 8901" counts
				// as 11 characters.
				if (edtAccount.getText() != null && edtAccount.getText().toString().replace(" ", "").length() >= 11 && edtPass.getText() != null && edtPass.getText().toString().length() >= 6) {
					btnLogin.setBackgroundResource(R.drawable.button_yellow_selector);
					btnLogin.setClickable(true);
				} else {
					btnLogin.setBackgroundResource(R.drawable.button_unable);
					btnLogin.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Handles the views registered with this activity as their listener, choosing the action by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_to_register:
			startActivity(new Intent(activity, RegisterActivity.class));
			break;
		case R.id.btn_login:
			// A valid number leaves the empty branch and falls through to the password check;
			// spaces are stripped first, so "123 4567 8901" counts as 11 digits.
			if (!TextUtils.isEmpty(edtAccount.getText()) && edtAccount.getText().toString().replace(" ", "").length() >= 11) {

			} else {
				// Both dialog buttons only dismiss it, and the return below stops the login
				// attempt.
				if (checkDialog == null) {
					checkDialog = DialogManager.createCommonNoTitleDialog(activity, "手机号码不正确，请重新输入", "确定", null, new DialogManager.CommonDialogClickListener() {

						@Override
						public void sureClick() {
							checkDialog.dismiss();
						}

						@Override
						public void cancelClick() {
							checkDialog.dismiss();
						}
					});
				}
				checkDialog.show();
				return;
			}
			// The password must be at least six characters; shorter input shows a toast and sends
			// nothing.
			if (edtPass.getText() == null || edtPass.getText().toString().length() < 6) {
				MyToast.showText(activity, "密码至少六位", Toast.LENGTH_SHORT).show();
				return;
			}
			// Shown before the request; requesLogin's error paths or the chat login callbacks
			// dismiss it.
			getLoadingDialog().show();
			// Password login puts the password in the token slot, with the space-stripped number
			// as uid and type code "4".
			requesLogin(edtPass.getText().toString(), edtAccount.getText().toString().replace(" ", ""), "4");

			break;
		case R.id.tv_forgot_pass:
			// The forgot-password link reuses RegisterActivity, told apart by the extra type 5.
			startActivity(new Intent(activity, RegisterActivity.class).putExtra("type", 5));
			break;
		// The title's left button first slides the login form away when it is showing, and only
		// closes the activity from the choices view.
		case R.id.btn_title_left:
			if (isLoginView) {
				chooseView();
				isLoginView = false;
			} else {
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Reads isLoginView before callers flip it. When false, it slides layoutChoices right by its
	 * own width and shows the login form once the slide ends. When true, it slides it back to 0
	 * and hides the form as the slide starts. Each call sets a new listener on the view's
	 * animator, replacing the previous one.
	 */
	private void chooseView() {
		if (isLoginView) {
			layoutChoices.animate().translationX(0).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					layoutLogin.setVisibility(View.INVISIBLE);
					tvForgotPass.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		} else {
			layoutChoices.animate().translationX(layoutChoices.getWidth()).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					layoutLogin.setVisibility(View.VISIBLE);
					tvForgotPass.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});

		}
	}

	/**
	 * True while the login form is shown; set by changeLoginView and cleared by the back button,
	 * each after calling chooseView.
	 */
	private boolean isLoginView;
	@Bind(R.id.btn_login)
	Button btnLogin;
	@Bind(R.id.layout_login)
	LinearLayout layoutLogin;
	@Bind(R.id.layout_choices)
	LinearLayout layoutChoices;
	@Bind(R.id.layout_third_party)
	LinearLayout layoutThirdParty;
	@Bind(R.id.tv_forgot_pass)
	TextView tvForgotPass;

	/**
	 * chooseView runs while isLoginView is still false, which selects the slide-out branch;
	 * setting the flag first would slide the choices back instead.
	 */
	@OnClick(R.id.tv_to_login)
	void changeLoginView() {
		chooseView();
		isLoginView = true;
	}

	/**
	 * Opens RenlingActivity and finishes this screen, so back does not return here.
	 */
	@OnClick(R.id.tv_to_renling)
	void changeRenling() {
		startActivity(new Intent(activity, RenlingActivity.class));
		finish();
	}

	/**
	 * Each platform icon shows the loading dialog, records its platform in share_media for the 404
	 * path, and starts authorization.
	 */
	@OnClick(R.id.iv_weibo)
	void weibo() {
		getLoadingDialog().show();
		// 授权微博
		share_media = SHARE_MEDIA.SINA;
		oAuth(share_media);
	}

	@OnClick(R.id.iv_qq)
	void qq() {
		getLoadingDialog().show();
		share_media = SHARE_MEDIA.QQ;
		oAuth(share_media);
	}

	@OnClick(R.id.iv_weixin)
	void weixin() {
		getLoadingDialog().show();
		// 授权微信
		share_media = SHARE_MEDIA.WEIXIN;
		oAuth(share_media);
	}

	private Dialog loadingDialog;

	/**
	 * Created on first use; onDestroy nulls it, so a later call builds a fresh dialog.
	 */
	private Dialog getLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = DialogManager.createLoadingDialog(activity, "请稍后...");
		}
		return loadingDialog;
	}

	/**
	 * Dismisses the loading dialog so it does not outlive the activity window, and stops the
	 * location updates started in onCreate.
	 */
	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// 关闭定位
		manager.stopLocation();
		super.onDestroy();
	}

	// 授权
	private void oAuth(SHARE_MEDIA media) {
		// Authorization counts only when the returned map has a non-empty access_token; cancel,
		// error or a missing token dismiss the dialog and show a toast.
		mShareAPI.doOauthVerify(activity, media, new UMAuthListener() {

			@Override
			public void onCancel(SHARE_MEDIA share_media, int action) {
				getLoadingDialog().dismiss();
				MyToast.showText(activity, "取消登录", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(final SHARE_MEDIA share_media, int action, final Map<String, String> map) {
				if (map != null && !TextUtils.isEmpty(map.get("access_token"))) {
					// 获取UUID
					String uuid = null;
					// 请求类型
					String type = "";
					// 授权成功
					Logger.v("授权成功." + "   uid:" + uuid);
					// QQ and QZONE use uid with type "1", SINA uses uid with type "2", WEIXIN uses
					// openid with type "3"; any other platform leaves uuid null and type empty.
					if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
						uuid = map.get("uid");
						type = "1";
					} else if (share_media == SHARE_MEDIA.SINA) {
						uuid = map.get("uid");
						type = "2";
					} else if (share_media == SHARE_MEDIA.WEIXIN) {
						uuid = map.get("openid");
						type = "3";
					}
					// The platform access token goes in the same slot that password login fills
					// with the password.
					requesLogin(map.get("access_token"), uuid, type);
				} else {
					getLoadingDialog().dismiss();
					MyToast.showText(activity, "登录失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
				getLoadingDialog().dismiss();
				MyToast.showText(activity, "登录错误", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 登录到聊天服务器
	 * 
	 * @param mActivity
	 * @param login
	 */
	public void login(Activity mActivity, final Login login) {
		// Logs into the chat server with the account from the login response, and the callbacks
		// post their UI work with runOnUiThread. On success it stores the chat user name, loads
		// groups and conversations, and dismisses the loading dialog. On failure it shows the
		// server's message, or a fallback when that is empty.
		EMChatManager.getInstance().login(login.getChat_account().getChat_name(), login.getChat_account().getChat_pwd(), new EMCallBack() {
			@Override
			public void onSuccess() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PreferenceManager.getInstance().setCurrentUserName(login.getChat_account().getChat_name());

						// 初始化群组列表会话信息
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
						getLoadingDialog().dismiss();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getLoadingDialog().dismiss();
						MyToast.showText(mActivity, TextUtils.isEmpty(message) ? "登陆聊天服务器失败！" : message, Toast.LENGTH_SHORT).show();
					}
				});
				Log.d("main", "登陆聊天服务器失败！");
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});

	}

	/**
	 * 登录请求
	 * 
	 * @param oauth_token
	 * @param type_uid
	 */
	private void requesLogin(final String oauth_token, final String type_uid, final String type) {
		// 收起软键盘
		Tools.hideKeyBoard(activity, edtPass);
		// Shared by password and third-party login: hides the keyboard, signs the request and
		// sends it with the current location.
		Logger.v("requesLogin");
		// Timestamp in whole seconds: 12345 ms becomes "12".
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The signature is the MD5 of token, timestamp, type, uid and a fixed suffix, concatenated
		// in exactly that order.
		String signature = MD5.GetMD5Code(oauth_token + timestamp + type + type_uid + "YOUR_SIGNATURE_SECRET");
		// Longitude and latitude come from whatever the location field holds at this moment.
		RetrofitManager.httpRequest(activity, RetrofitManager.getService().login5(oauth_token, timestamp, type, type_uid, signature, location.getLongitude(), location.getLatitude()),
				new TypeToken<Login>() {
				}, new Subscriber<Login>() {

					// Chat login is only started here; the login is saved, MainActivity opened and
					// this activity finished without waiting for the chat result.
					@Override
					public void onNext(Login t) {
						// 聊天服务器
						login(activity, t);
						// 保存登录信息
						UserInfoManager.saveLogInfo(activity, t);
						activity.startActivity(new Intent(activity, MainActivity.class));
						finish();
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						Logger.v("onError");
						e.printStackTrace();
						// The error's message text is parsed into a ResponseMessage, whose code
						// picks the branch below.
						ResponseMessage message = JsonHandler.getRespose(e.getMessage());
						// For 404, password login shows the server's message, while third-party
						// login fetches the platform profile to prefill registration.
						if (message.getCode() == 404) {
							if ("4".equals(type)) {
								getLoadingDialog().dismiss();
								MyToast.showText(activity, message.getMessage(), Toast.LENGTH_SHORT).show();
							} else {
								mShareAPI.getPlatformInfo(activity, share_media, new UMAuthListener() {

									@Override
									public void onError(SHARE_MEDIA share_media, int arg1, Throwable arg2) {
										getLoadingDialog().dismiss();
									}

									@Override
									public void onComplete(SHARE_MEDIA share_media, int arg1, Map<String, String> map) {
										Logger.d("getData onComplete  " + arg1 + "   " + map);
										if (map != null) {
											String name;
											String icon;
											// The name comes from screen_name, else nickname; the
											// icon comes from profile_image_url, else headimgurl.
											if (null != map.get("screen_name")) {
												name = map.get("screen_name").toString();
											} else {
												name = map.get("nickname").toString();
											}
											if (null != map.get("profile_image_url")) {
												icon = map.get("profile_image_url").toString();
											} else {
												icon = map.get("headimgurl").toString();
											}

											// RegisterActivity receives the profile plus the same
											// token, uid and type used in the failed login.
											Intent it = new Intent(activity, RegisterActivity.class);
											it.putExtra("loginName", name);
											it.putExtra("avtarImage", icon);
											it.putExtra("oauth_token", oauth_token);
											it.putExtra("type_uid", type_uid);
											// type is passed as an int here: "2" becomes 2.
											it.putExtra("type", Integer.valueOf(type));
											startActivity(it);
											getLoadingDialog().dismiss();
											Logger.d("getData 跳转");
										} else {
											getLoadingDialog().dismiss();
											MyToast.showText(activity, "登录 发生错误", Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onCancel(SHARE_MEDIA share_media, int arg1) {
										getLoadingDialog().dismiss();
									}
								});
							}
						} else {
							// Any other code shows the code and message in a toast and logs them.
							getLoadingDialog().dismiss();
							MyToast.showText(activity, message.getCode() + "   " + message.getMessage(), Toast.LENGTH_SHORT).show();
							Logger.d("未知状态码：" + message.getCode() + "   " + message.getMessage());
						}
					}
				});
	}

	/**
	 * Created and started in onCreate, stopped in onDestroy.
	 */
	private BaiduLocationManager manager;

	/**
	 * 删除授权
	 * 
	 * @param platform
	 */
	public void deleteOauth(SHARE_MEDIA platform) {
		// Removes stored authorization for the given platform via mShareAPI and reports success,
		// failure or cancellation in a toast; mShareAPI must already be set by onCreate.
		mShareAPI.deleteOauth(activity, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				Toast.makeText(getApplicationContext(), "delete Authorize succeed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(getApplicationContext(), "delete Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(getApplicationContext(), "delete Authorize cancel", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Forwards results to the share API, which uses them to deliver platform authorization results
	 * to the oAuth listeners.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

}
