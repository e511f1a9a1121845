/*
 * Collects payment for an order or a reward. It reads the counterpart, amount, order number and
 * pay type from the launching intent, shows them, and on a WeChat or Alipay tap asks the server to
 * create the payment. The server's reply is then handed to PayManager. PayManager reports the
 * outcome through OnPayResultListener, which on success routes by the pay type: it opens
 * PingjiaActivity, sends one of several broadcasts, returns a result, or slides the panel away
 * with afterPaid. The type field drives the title, the request built in pay and the success route.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.PayManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class PayActivity extends BaseActivity {
	boolean paid;// 是否支付过
	/**
	 * Read from the "order_sn" extra; -1 when absent.
	 */
	private long order_sn;
	/**
	 * Read from "pay_type"; -1 when absent, which the code treats as a reward with the title 打赏
	 * and an addOrder request; 8 is also handled.
	 */
	private int type; // 1表示 通话   2 表示查看资料  3 表示配聊  4 表示打赏偷听 5向Ta提问 6开通VIP 7充值VIP
	private int touId; //对方id
	private String pUrl; // 对方头像
	private String name; // 对方名字
	private double amount; //金额
	private Button btnCheck;
	private int goods_id; //商品id
	private TextView tvHadPaid;
	private int gender;
	private PayManager payManager; //支付管理者
	private LinearLayout llPaid; //支付完成 红包发送完成 红包领取完成背景容器
	private LinearLayout llChoosePay; // 支付完成 红包发送完成 红包领取完成  选择支付方式容器
	private LinearLayout llChoosePayBottom; // 选择支付方式底部
	private String trade_no;
	/**
	 * Read in pay's reward branch; only 1 makes the request include ac_id.
	 */
	private int da_shang_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initView();
	}

	private void initView() {
		hideDivider();

		tvHadPaid = (TextView) findViewById(R.id.tvHadPaid);
		// The greeting word depends on the current user's gender: 0 picks the first word, any
		// other value the second.
		tvHadPaid.setText("红包已发,你好"+ (UserInfoManager.getUserInfo(activity).getGender() == 0 ? "帅" : "美"));

		 touId = getIntent().getIntExtra("touId", -1);
		 goods_id=getIntent().getIntExtra("goods_id", -1);
		 amount = getIntent().getDoubleExtra("amount", -1);
		 pUrl = getIntent().getStringExtra("pUrl");
		 name = getIntent().getStringExtra("name");
		 order_sn = getIntent().getLongExtra("order_sn",-1);
		 type = getIntent().getIntExtra("pay_type",-1);
		 gender = getIntent().getIntExtra("gender", 0);
		// A missing counterpart or amount closes the screen; the else branch is then skipped, so
		// no views or payManager are set up, which onDestroy's null check allows for.
		if (touId == -1 || amount == -1) {
			finish();
		}else {
			llPaid = (LinearLayout) findViewById(R.id.llPaid);
			llChoosePay = (LinearLayout) findViewById(R.id.llChoosePay);
			llChoosePayBottom = (LinearLayout) findViewById(R.id.llChoosePayBottom);
			ImageView ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
			TextView tvName = (TextView) findViewById(R.id.tvName);
			TextView tvAmount = (TextView) findViewById(R.id.tvAmount);
			

			btnCheck = (Button) findViewById(R.id.btnCheck);
			if (pUrl != null) {
				// 90dp converted to pixels so the image URL requests an avatar at display size,
				// e.g. 180×180 at a density of 2.0.
				int toPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
				GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(pUrl, toPx, toPx), ivPortrait, R.drawable.defalut_pic, null);
			}
			// Unlisted types keep the title from the layout.
			if (type == -1) {
                tvName.setText("打赏");
            }else if (type == 1) {
				tvName.setText("打赏");
			}else if (type == 2) {
				tvName.setText("查看Ta的资料");
			}else if (type == 3) {
				tvName.setText("与Ta配对");
			}else if (type == 4) {
				tvName.setText("打赏偷听");
			}else if (type == 5) {
				tvName.setText("向Ta提问");
			}else if (type == 6) {
				tvName.setText("开通VIP");
			}else if (type == 7) {
				tvName.setText("VIP充值");
			}else if (type == 8) {
				tvName.setText("充值");
			}

			tvAmount.setText("￥ "+ amount);
			payManager = new PayManager(this);
			payManager.setPayResultListeaner(new PayManager.OnPayResultListener() {

				@Override
				public void OnPayResult(int type, String code, String message) {
					// Both "0" and "9000" count as success here.
					if (TextUtils.equals(code, "0") || TextUtils.equals(code, "9000")) {
						MyToast.showText(activity, "支付成功", Toast.LENGTH_SHORT).show();
						// Type 1 opens the rating screen with code 19, whose OK result is
						// forwarded by onActivityResult; with the
						// TALK_ORDER_DETAIL_4_PEILIAO_DIALOG flag this screen closes right away
						// instead.
						if (PayActivity.this.type == 1) {
							startActivityForResult(new Intent(activity, PingjiaActivity.class).putExtra("type", 2).putExtra("id", order_sn)
									.putExtra("gender", gender), 19);
							if (getIntent().getBooleanExtra("TALK_ORDER_DETAIL_4_PEILIAO_DIALOG", false)) {
								finish();
							}
						}else if (PayActivity.this.type == 2) {
							// Type 2 broadcasts RECEIVER_PAY with the communication type, uid and
							// order number so registered receivers learn of the payment.
							Intent intent = new Intent();
							intent.setAction("RECEIVER_PAY");
							intent.putExtra("COMMUNICATION_TYPE", getIntent().getIntExtra("COMMUNICATION_TYPE", -1));
							intent.putExtra("COMMUNICATION_UID", touId);
							intent.putExtra("COMMUNICATION_ORDER_SN", order_sn);
							activity.sendBroadcast(intent);
							finish();
						}else if (PayActivity.this.type == 4) {
							Intent intent = new Intent();
							intent.setAction("UPDATA_MATCH_CHILD_RECEIVER");
							intent.putExtra("MATCH_QUESTION", getIntent().getSerializableExtra("MATCH_QUESTION"));
							intent.putExtra("IS_LEFT", getIntent().getBooleanExtra("IS_LEFT", false));
							intent.putExtra("WAY", getIntent().getIntExtra("WAY", -1));
							intent.putExtra("ORDER_SN", order_sn);
							sendBroadcast(intent);
							finish();
						}else if (PayActivity.this.type == 5) {
							Intent intent = new Intent();
							intent.setAction("UPDATA_INTERACT_RECEIVER");
							intent.putExtra("PAY_RECEIVER", true);
							sendBroadcast(intent);
							finish();
						}else if (PayActivity.this.type == 6) {
							// Type 6 sets the VIP level in the app config locally and returns the
							// "day" extra to the caller.
							PeiApplication.config.setVip_level(1);
							Intent intent = new Intent();
							intent.putExtra("day", getIntent().getStringExtra("day"));
							setResult(RESULT_OK, intent);
							finish();
						}else if (PayActivity.this.type == -1 && getIntent().getIntExtra("da_shang_type", 0) == 1) {
							sendBroadcast(new Intent("BR_DASHANG").putExtra("ac_id", getIntent().getIntExtra("ac_id",-1)+""));
							finish();
						}else {
							// Every other successful type, including 3, 7, 8 and plain rewards,
							// plays the slide-out before returning.
							afterPaid();
						}
					} else if (TextUtils.equals(code, "-2") || TextUtils.equals(code, "6001")) {
						MyToast.showText(activity, message, Toast.LENGTH_SHORT).show();
						finish();
					} else if (TextUtils.equals(code, "8000")) {
						// 此状态不提示
					}  else {
						MyToast.showText(activity, message, Toast.LENGTH_SHORT).show();
					}

				}
			});
			// The activity itself is the click listener, so taps arrive in onClick.
			findViewById(R.id.tvWeixin).setOnClickListener(this);
			findViewById(R.id.tvAliPay).setOnClickListener(this);
			btnCheck.setOnClickListener(this);
			
			setCenter("选择支付");
			setLeftBtn("");
		}
		

	}
	/**
	 * 支付完成后动画
	 */
	private void afterPaid() {
		// Slides the chooser panel one screen width to the left over 200 ms.
		Animation alphaAnim = new TranslateAnimation(0, -DensityUtil.getWidthInPx(activity), 0, 0);
		alphaAnim.setDuration(200);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The result is set only when the slide ends, so the caller sees RESULT_OK after
				// the animation.
				setResult(RESULT_OK);
				finish();
			}
		});
		llChoosePay.startAnimation(alphaAnim);
	}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// payManager is null when initView stopped early, hence the check before
			// unregistering.
			if (payManager != null) {
				payManager.unWXpayReceiver();
			}
		}
	/**
	 * Builds one of three signed server requests by type; the sign is the MD5 of the token, the
	 * request fields, a seconds timestamp and a fixed suffix. Each reply is parsed the same way:
	 * code 200 is required, then payType 1 passes the whole reply to parseJsonWxOrder, and
	 * otherwise data.code is sent to Alipay.
	 */
	private void pay(final int payType) {
		if (type == 1) {
			String accesstoken = UserInfoManager.getAccesstoken();
			long currentTimeMillis = System.currentTimeMillis();
			long timestamp = currentTimeMillis / 1000;
			// Type 1 sends type itself as the order type and signs token, order_sn, payType and
			// timestamp, in that order.
			String sign = MD5.GetMD5Code(accesstoken + order_sn + payType + timestamp +"YOUR_SIGN_SALT");
			RetrofitManager.httpRequest(RetrofitManager.getService().postOrderPayment(accesstoken, payType, type, order_sn, timestamp, sign), new Subscriber<String>() {

				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onNext(String s) {
					MyLog.v("s", s);
					try {
						JSONObject object = new JSONObject(s);
						// A non-200 code shows the server message and stops; a JSONException is
						// only logged, so a malformed reply starts no payment.
						if (object.getInt("code") != 200) {
							MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
						} else {
							JSONObject data = object.getJSONObject("data");
							String out_trade_no = data.optString("code");
							if (payType == 1) { // 微信支付
								payManager.payWithWXPay(parseJsonWxOrder(s));
							} else {
								payManager.payWithAlipay(out_trade_no);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}else if (type == 2 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8) {
			// Maps the screen type to the server order type: 2→3, 4→5, 5→4, and 6, 7, 8 unchanged;
			// for example type 5 sends 4.
			int order_type = 0;
			switch (type) {
			case 2:
				order_type = 3;
				break;
			case 4:
				order_type = 5;
				break;
			case 5:
				order_type = 4;
				break;
			case 6:
				order_type = 6;
				break;
			case 7:
				order_type = 7;
				break;
			case 8:
				order_type = 8;
				break;

			}
			String accesstoken = UserInfoManager.getAccesstoken();
			long currentTimeMillis = System.currentTimeMillis();
			long timestamp = currentTimeMillis / 1000;
			// The field order here is token, payType, order_sn, order_type, timestamp, unlike the
			// type 1 branch.
			String sign = MD5.GetMD5Code(accesstoken + payType +order_sn +order_type + timestamp +"YOUR_SIGN_SALT");
			RetrofitManager.httpRequest(RetrofitManager.getService().postOrderPayment(accesstoken, payType, order_type, order_sn, timestamp, sign), new Subscriber<String>() {

				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onNext(String s) {
					MyLog.v("s", s);
					try {
						JSONObject object = new JSONObject(s);
						if (object.getInt("code") != 200) {
							MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
						} else {
							JSONObject data = object.getJSONObject("data");
							String out_trade_no = data.optString("code");
							if (payType == 1) { // 微信支付
								payManager.payWithWXPay(parseJsonWxOrder(s));
							} else {
								payManager.payWithAlipay(out_trade_no);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else {
			
		
		String accesstoken = UserInfoManager.getAccesstoken();
		// Seconds since the epoch as an int string; the sign concatenates the double amount in
		// Java's format, so 5 becomes "5.0".
		String timestamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
		String sign = MD5.GetMD5Code(accesstoken + amount + payType + timestamp + touId+"YOUR_SIGN_SALT");
		// ac_id stays null unless da_shang_type is 1, and the null is passed to addOrder as is.
		Integer ac_id = null;
		da_shang_type = getIntent().getIntExtra("da_shang_type", 0);
		if (da_shang_type == 1) {
			ac_id = getIntent().getIntExtra("ac_id", -1);
		}
		RetrofitManager.httpRequest(RetrofitManager.getService().addOrder(accesstoken,payType,amount,touId,goods_id,ac_id,da_shang_type,timestamp,sign),new Subscriber<String>(){

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(String s) {
				MyLog.v("s", s);
				try {
					JSONObject object = new JSONObject(s);
					if (object.getInt("code") != 200) {
						MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
					} else {
						JSONObject data = object.getJSONObject("data");
						String out_trade_no = data.optString("code");
						if (payType == 1) { // 微信支付
							payManager.payWithWXPay(parseJsonWxOrder(s));
						} else {
							payManager.payWithAlipay(out_trade_no);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});}
	}

	/** 解析微信预付订单 */
	private PayReq parseJsonWxOrder(String jsonOrder) {
			// Copies the prepay fields from the reply's data object into a PayReq with the fixed
			// package value "Sign=WXPay"; on a JSON error it returns the partly filled request.
			JSONObject object;
			PayReq req = new PayReq();
			try {
				object = new JSONObject(jsonOrder);
				JSONObject data = object.getJSONObject("data");
				req.appId = data.optString("appid");
				req.partnerId = data.optString("partnerid");
				req.prepayId = data.optString("prepayid");
				req.packageValue = "Sign=WXPay";
				req.nonceStr = data.optString("noncestr");
				req.timeStamp = data.optString("timestamp");
				req.sign = data.optString("sign");
				trade_no = data.optString("trade_no");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return req;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 1 for WeChat and 2 for Alipay; pay and its callbacks branch on these values.
		case R.id.tvWeixin: // 微信支付
			pay(1);
			break;
		case R.id.tvAliPay: // 支付宝支付
			pay(2);
			 break;
		case R.id.btnCheck:
			// Opens the money record list with type 1 and closes this screen.
			startActivity(new Intent(activity, MoneyRecordActivity.class).putExtra(
					"MONEY_RECORD_TYPE", 1));
			finish();
			break;
		case R.id.btn_title_left: // 支付方式点击返回
			// Back from the title bar also returns RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the rating screen (code 19) is forwarded with its data before
		// closing; other results are ignored.
		if (resultCode == RESULT_OK && requestCode == 19) {
			setResult(resultCode, data);
			finish();
		}
	}
}
