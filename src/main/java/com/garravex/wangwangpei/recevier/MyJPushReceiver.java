/*
 * Receives JPush broadcasts and turns them into in-app actions. Custom messages, arriving
 * notifications and opened notifications each carry a JSON extra whose "msgType" integer picks a
 * MessageType by ordinal; values outside the enum go to the numeric handlers at the end of the
 * class. An arriving notification vibrates, or vibrates and plays the default notification sound.
 * It then collapses older tray entries of the same type through the shared static messageMap and
 * sends app-internal broadcasts. Opening a notification removes its id from that map and starts
 * the matching activity; defaultLaunch either brings a running task of the app forward or builds a
 * launcher intent for GuideActivity.
 */
package com.garravex.wangwangpei.recevier;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.util.EMLog;
import com.umeng.analytics.MobclickAgent;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.AuthActivity;
import com.garravex.wangwangpei.activities.CommentListActivity;
import com.garravex.wangwangpei.activities.DaShangActivity;
import com.garravex.wangwangpei.activities.DynamicActivity;
import com.garravex.wangwangpei.activities.GuideActivity;
import com.garravex.wangwangpei.activities.InfoEditVoiceActivity;
import com.garravex.wangwangpei.activities.InfoGallery;
import com.garravex.wangwangpei.activities.LikeListActivity;
import com.garravex.wangwangpei.activities.LiuDetailActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MeTalkDetailActivity;
import com.garravex.wangwangpei.activities.MessageChildActivity;
import com.garravex.wangwangpei.activities.MoneyActivity;
import com.garravex.wangwangpei.activities.MoneyRecordActivity;
import com.garravex.wangwangpei.activities.NoPayListActivity;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.PeiLiaoDetailActivity;
import com.garravex.wangwangpei.activities.PingjiaActivity;
import com.garravex.wangwangpei.activities.PingjiaListActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.RedPaperActivity;
import com.garravex.wangwangpei.activities.TalkOrderDetailActivity;
import com.garravex.wangwangpei.activities.TopicActivity;
import com.garravex.wangwangpei.activities.UserDanganEditActivity;
import com.garravex.wangwangpei.activities.UserDetail4Activity;
import com.garravex.wangwangpei.activities.UserDetailActivity;
import com.garravex.wangwangpei.activities.VideoCertActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.VisitListActivity;
import com.garravex.wangwangpei.activities.WodeYaoyueActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.domain.LiuItem;
import com.garravex.wangwangpei.domain.Singles;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Maps a message-type key to the notification ids still tracked for that type. In-range ids
	 * use the constant's name (for example "chat"), out-of-range ids use the decimal string (for
	 * example "101"), so the two key sets never collide. Being static, it is shared by every
	 * instance of this receiver in the process and created lazily on the first arriving
	 * notification.
	 */
	private static Map<String, Set<Integer>> messageMap;

	// the ordinal of each constant is the msgType sent in the push extras
	public static enum MessageType {
		undefined/* 未定义页面 */,
		userHome/* 用户主页 */,
		userMessageList/* 用户消息列表,单聊列表 */,
		sendRedPapper,
		begSendRedPapper,
		chat/* 聊天 */,
		sendRedPapperList/* 我发的红人列表 */,
		receiverRedPapperList/* 我收到的红人列表 */,
		whoLookMeList/* 谁看过我列表 */,
		whoLikeMe/* 谁收藏我列表 */,
		MyMatchList/* 我的约会 */,
		matchFail/* 匹配失败 */,
		matchSuccese/* 匹配成功 */,
		shaiyishai/* 晒一晒 */,
		commentList/* 评论列表 */,
		copy,
		tieziDetail/* 帖子详情 */,
		liuyiliutiezi/* 晒一晒帖子详情 */,
		personalData/* 个人资料 */,
		danshenwang,
		dswShangbang,
		card/* 身份认证 */,
		voice/* 语音认证 */,
		liaoOrderDetail/* 聊订单详情 */,
		qiuDetail/* 求聊详情 */,
		myQiuDetail/* 我的求聊详情 */,
		payRemind/* 未支付提醒 */,
		pingjiaList/* 评价列表 */,
		weixin/* 微信 */,
		qq/* qq */,
		weibo/* 微博 */,
		otherinfo/* 其他信息 */,
		intrest/* 兴趣 */,
		body/* 基本资料 */,
		living/* 生活 */,
		choice/* 理想对象 */,
		famaly/* 家庭 */,
		love/* 感情史 */,
		marriage/* 期望的婚姻 */,
		qianbo/* 钱包 */,
		systommess/* 系统消息 */,
		talk,
		pei,
		xiaoxi/* 消息页面 */,
		renzheng,
		shouyi,
		yaoqing/* 邀请 */,
		yue,
		shouyidetail,
		beichakan/* 被查看我的信息 */,
		dashangdialog/* 打赏弹出对话框 */,
		quhudong/* 去互动 */,
		qukankan/* 去看看 */,
		qukankan_53/* 去看看 */,
		qukankan_54/* 去看看 */,
		system_msg/* 系统消息 */,
		ac_msg,
		pingjia,
		dashang,
		dating,
		dating_tui,
		dating_re,
		userdetail_xin,
		haoyou,
		tongzhi_niliao,
		tongzhi_haoyou/* 通知好友 */,
		tongzhi_pingjia/* 通知评价 */,
		qutianjia,
		pinhjia,
		niliaoList,
		myVip/* vip */;
	};

	Dialog dialog;
	/**
	 * Created lazily in viberateAndPlayTone and then reused by later calls on this receiver
	 * instance.
	 */
	Ringtone ringtone = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras may be null; printBundle tolerates that, and the first branch below then
		// swallows the intent, because every other branch reads from the bundle.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (bundle == null) {
			
			
		} else if (JPushInterface.ACTION_REGISTRATION_ID
				.equals(intent.getAction())) {
			// The registration id is only logged and is not stored or sent anywhere.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 不发通知
			int id = 0;
			// If the extra is absent or not valid JSON, the exception is caught and id stays 0
			// (undefined), which matches no case below, so nothing is broadcast.
			String jsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject json = new JSONObject(jsonStr);
				id = json.optInt("msgType", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Bounds check before indexing values(); custom messages with an out-of-range msgType
			// are dropped, since this branch has no numeric fallback.
			if (id >= 0 && id < MessageType.values().length) {
				MessageType messageType = MessageType.values()[id];
				switch (messageType) {
				// The whole original extras bundle is forwarded, so listeners see the same JPush
				// keys this receiver received.
				case payRemind:
					Intent broadCastIntent = new Intent(
							"com.garravex.broadcast.payRemind");
					broadCastIntent.putExtras(intent.getExtras());
					context.sendBroadcast(broadCastIntent);
					break;
				case userMessageList:

					try {
						JSONObject json = new JSONObject(jsonStr);
						int uid = json.optInt("uid", 0);
						int link = json.optInt("link", -1);

						// Only a link value of exactly 50 produces the tip-dialog broadcast; a
						// missing link defaults to -1 and is ignored, as are all other values.
						if (link == 50) {
							Intent chatBroadCastIntent = new Intent(
									"CHAT_DASHANG_DIALOG");
							chatBroadCastIntent.putExtra("msg", bundle.getString(JPushInterface.EXTRA_MESSAGE));
							chatBroadCastIntent.putExtra("uid", uid);
							context.sendBroadcast(chatBroadCastIntent);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				// Both types raise the same match dialog broadcast; optString yields an empty
				// string for a missing key, so the extras are never null.
				case MyMatchList:
				case qukankan_54:
					Intent matchIntent = new Intent("com.garravex.matchList.main.dialog");

					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						matchIntent.putExtra("msgText", jsonObject.optString("msgText"));
						matchIntent.putExtra("username", jsonObject.optString("username"));
						context.sendBroadcast(matchIntent);

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// Logged-in users whose is_app_sound is 0 get vibration only; every other case,
			// including a logged-out user, gets vibration plus the notification tone.
			if (UserInfoManager.isLogin()) {
				if (UserInfoManager.getUserInfo(context).getIs_app_sound() == 0) {
					viberate();
				} else {
					viberateAndPlayTone();
				}
			} else {
				viberateAndPlayTone();
			}
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			int id = 0;
			try {
				String jsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject json = new JSONObject(jsonStr);
				id = json.optInt("msgType", 0);
				// For a qiuDetail push whose except_uid equals the current user's uid, the
				// notification that just arrived is removed from the tray again. A missing
				// except_uid defaults to -1, so the notification stays.
				if (id >= 0 && id < MessageType.values().length
						&& MessageType.qiuDetail == MessageType.values()[id]) {
					//求聊后台保存信息,需要把保存的消息清除
					int except_uid = json.optInt("except_uid", -1);
					if (except_uid == UserInfoManager.getUserInfo(context).getUid()) {
						JPushInterface.clearNotificationById(context,
								bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
					} 
				}
				int uid = json.optInt("uid", -1);
				
				

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Out-of-range types still get the same one-per-type tray collapse, keyed by the
			// decimal string of the id.
			if (id < 0 || id >= MessageType.values().length) {
				handleExtraTypeReceive(context, id, notifactionId);
			} else {

				String messageType = MessageType.values()[id].toString();
				MessageType type = MessageType.values()[id];
				if (messageMap == null) {
					messageMap = new HashMap<String, Set<Integer>>();
				}
				if (messageMap.get(messageType) == null) {
					messageMap.put(messageType, new HashSet<Integer>());
				}
				MyLog.i(TAG, "添加notificationId==" + notifactionId);
				// Every tracked id of this type that differs from the new one is cleared from the
				// tray, then the set is reset to the new id alone. For example, with {12} tracked
				// and id 15 arriving, 12 is cleared and the set becomes {15}; if 12 arrives again
				// it is kept, because equal ids are skipped.
				if (messageMap.get(messageType) != null
						&& !messageMap.get(messageType).isEmpty()) {
					MyLog.i(TAG, "开始清理通知栏");
					Iterator<Integer> iter = messageMap.get(messageType)
							.iterator();
					while (iter.hasNext()) {
						int notifacationId = iter.next();
						if (notifacationId != notifactionId) {
							// 删除前一个
							try {
								MyLog.i(TAG, "清理notificationId==" + notifacationId);
								JPushInterface.clearNotificationById(context,
										notifacationId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				messageMap.get(messageType).clear();

				messageMap.get(messageType).add(notifactionId);

				// Stays null for types whose case sends its own broadcast or has none, so the
				// final send below is skipped for them.
				Intent broadCastIntent = null;
				switch (type) {
				case userMessageList:
				case chat:
					broadCastIntent = new Intent("com.garravex.broadcast.myMessage");
					break;
				case MyMatchList:
					broadCastIntent = new Intent("com.garravex.matchList");
					break;
				case matchSuccese:
					broadCastIntent = new Intent("com.garravex.matchSuccess");
					break;
				case matchFail:
					broadCastIntent = new Intent("com.garravex.matchFail");
					break;
				case receiverRedPapperList:
					broadCastIntent = new Intent(
							"com.garravex.broadcast.myRedPaper");
					break;
				case whoLookMeList:
					broadCastIntent = new Intent("com.garravex.broadcast.myVisit");
					break;
				case commentList:
					broadCastIntent = new Intent(
							"com.garravex.broadcast.commentList");
					break;
				// Builds a CHAT_PAY_DIALOG broadcast from the order fields. When messageType is 3,
				// a UserinfoEntity is built from the pushed uid, username, avatar, chat_name and
				// gender, padded with zeros and empty strings plus the current user's sound
				// setting.
				case liaoOrderDetail:
					JSONObject json = null;
					UserinfoEntity userInfo = null;
					String jsonStr = bundle
							.getString(JPushInterface.EXTRA_EXTRA);
					try {
						json = new JSONObject(jsonStr);
					} catch (JSONException e) {

						e.printStackTrace();
					}

					String order_sn = json.optString("order_sn");
					int typeT = json.optInt("messageType", -1);
					String msgText = json.optString("msgText");
					if (typeT == 3) {
						// 有用户信息
						int touid = json.optInt("uid");
						String username = json.optString("username");
						String avatar = json.optString("avatar");
						String chat_name = json.optString("chat_name");
						int gender = json.optInt("gender");
						// The arguments are positional, so their order must follow the
						// UserinfoEntity constructor exactly; the inline labels name only some of
						// them.
						userInfo = new UserinfoEntity(touid,  // uid
											username, "", 0
											, avatar, 0, gender, "",
											0,
											chat_name, null, "",
											UserInfoManager
													.getUserInfo(context)
													.getIs_app_sound(),
											0, // is_new_member,
											"", // remark,
											"", // capcity,
											0, // count,
											"", // real_name,
											0, // active_id,
											0, // is_authenticated,
											0,// countdown
											0L,// end_time
											"",// company
											"",// salary
											0,// is_result_certified
											0// is_old_authenticated
									);
					}
					Intent liaoOrderIntent = new Intent()
							.setAction("CHAT_PAY_DIALOG").putExtra("order_sn",order_sn);
					// Restricting the intent to this app's package keeps the order broadcast from
					// reaching other apps' receivers.
					liaoOrderIntent.setPackage(context.getPackageName());
					liaoOrderIntent.putExtra("msgText", msgText);
					liaoOrderIntent.putExtra("type", typeT);
					if (userInfo != null) {
						liaoOrderIntent.putExtra("userInfo", userInfo);
					}
					// A push without a messageType key (typeT -1) builds the intent but never
					// sends it.
					if(typeT!=-1)
					context.sendBroadcast(liaoOrderIntent);
					break;
				case dashangdialog:

					try {
						JSONObject jsono = new JSONObject(
								bundle.getString(JPushInterface.EXTRA_EXTRA));
						// The target user here comes from "t_uid", whereas the custom-message path
						// fills the same CHAT_DASHANG_DIALOG "uid" extra from "uid".
						Intent chatBroadCastIntent = new Intent(
								"CHAT_DASHANG_DIALOG");
						chatBroadCastIntent.putExtra("msg", bundle.getString(JPushInterface.EXTRA_MESSAGE));
						chatBroadCastIntent.putExtra("uid",
								jsono.optInt("t_uid", 0));
						context.sendBroadcast(chatBroadCastIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case quhudong:
					Intent quhudongIntent = new Intent(
							"com.garravex.broadcast.qukankan");
					// The raw JSON extra string is forwarded unparsed, so the receiving side does
					// its own parsing.
					quhudongIntent.putExtra(JPushInterface.EXTRA_EXTRA, intent
							.getExtras().getString(JPushInterface.EXTRA_EXTRA));
					context.sendBroadcast(quhudongIntent);
					break;
				case ac_msg:
					try {
						JSONObject jsonObject = new JSONObject(
								bundle.getString(JPushInterface.EXTRA_EXTRA));
						// The chat content is the notification's alert text, not the custom
						// message field, because this is a displayed notification.
						String msg = bundle
								.getString(JPushInterface.EXTRA_ALERT);
						Intent anonymousIntent = new Intent(
								"ANONYMOUS_CHAT_MSG");
						anonymousIntent.putExtra("content", msg);
						anonymousIntent
								.putExtra("acr_id", jsonObject.optString("acr_id"));
						anonymousIntent
								.putExtra("ac_id", jsonObject.optString("ac_id"));
						anonymousIntent.putExtra("uid",
								jsonObject.optInt("uid", -1));
						context.sendBroadcast(anonymousIntent);

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case userdetail_xin:
					try {
						JSONObject jsonObject = new JSONObject(
								bundle.getString(JPushInterface.EXTRA_EXTRA));
						int new_passive_chat_num = jsonObject.optInt(
								"new_passive_chat_num", -1);
						// The like-list refresh is sent only for a positive count; a missing field
						// defaults to -1 and sends nothing.
						if (new_passive_chat_num > 0) {
							context.sendBroadcast(new Intent(
									"com.garravex.broadcast.likelist"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				default:
					break;
				}

				if (broadCastIntent != null) {
					context.sendBroadcast(broadCastIntent);

				}
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// If parsing fails, json stays null and every id stays 0, which selects undefined.
			// When parsing succeeds but "uid" is absent, uid becomes -1; personalData relies on
			// that value.
			JSONObject json = null;
			int id = 0;
			int tId = 0;
			int uid = 0;
			int ac_id = 0;
			// 获取通知的id
			try {
				String jsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
				json = new JSONObject(jsonStr);
				id = json.optInt("msgType", 0);
				tId = json.optInt("id", 0);
				ac_id = json.optInt("ac_id", 0);
				uid = json.optInt("uid", -1);// 用户id
			} catch (Exception e) {
				e.printStackTrace();
			}
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// Numeric types such as 101 to 116 are opened by handleExtraTypeOpen, which receives
			// the parsed JSON.
			if (id < 0 || id >= MessageType.values().length) {
				handleExtraTypeOpen(context, id, notifactionId, json);
			} else {
				String messageType = MessageType.values()[id].toString();
				MessageType type = MessageType.values()[id];
				// Dropping the opened id means a later notification of the same type will not try
				// to clear a tray entry that is already gone.
				if (messageMap != null && messageMap.get(messageType) != null) {
					if (messageMap.get(messageType).contains(notifactionId)) {
						messageMap.get(messageType).remove(notifactionId);
					}
				}
				Intent i = new Intent();
				String order_sn = null;
				String order_num = null;
				String price = null;
				String username = null;
				String avatar = null;
				switch (type) {
				case payRemind:
					order_num = json.optString("order_num");
					// An order_num of "1" goes straight to PayActivity, with price parsed as a
					// double and order_sn as a long; any other value opens the unpaid-order list.
					if ("1".equals(order_num)) {
						username = json.optString("official_username");
						avatar = json.optString("official_avatar");
						order_sn = json.optString("order_sn");
						price = json.optString("price");
						i.setClass(context, PayActivity.class);
						i.putExtra("touId", uid).putExtra("pUrl", avatar)
								.putExtra("name", username)
								.putExtra("amount", Double.parseDouble(price))
								.putExtra("order_sn", Long.valueOf(order_sn))
								.putExtra("pay_type", 1);
					} else {
						i.setClass(context, NoPayListActivity.class);
					}
					break;
				case userMessageList:
					i.setClass(context, MainActivity.class).putExtra("page", 1);
					break;
				case MyMatchList:
				case matchSuccese:
				case qukankan_54:
					i.setClass(context, MainActivity.class).putExtra(
							"pei_success", true);
					break;
				case matchFail:
				case userHome:
				case undefined:
					i.setClass(context, MainActivity.class);
					break;
				case receiverRedPapperList:
				case sendRedPapper:
				case sendRedPapperList:
				case begSendRedPapper:
					i.setClass(context, RedPaperActivity.class);
					break;
				case whoLookMeList:
					i.setClass(context, VisitListActivity.class);
					break;
				case commentList:
					i.setClass(context, CommentListActivity.class);
					break;
				case liaoOrderDetail:
					i.setClass(context, TalkOrderDetailActivity.class);
					i.putExtra(
							"TALK_ORDER_DETAIL_SN",
							Long.valueOf(json.optString("order_sn")));
					break;

				case quhudong:
					i.setClass(context, MessageChildActivity.class);
					i.putExtra("type", 8);
					break;
				case ac_msg:
					i.setClass(context, AnonymousChatActivity.class);
					i.putExtra("ac_id", ac_id + "");
					i.putExtra("uid", uid);
					break;
				case userdetail_xin:
					int new_passive_chat_num = json.optInt(
							"new_passive_chat_num", -1);
					if (new_passive_chat_num > 0) {
						i.setClass(context, LikeListActivity.class).putExtra(
								"page", 1);
					} else {
						i.setClass(context, UserDetail4Activity.class);
						i.putExtra("uid", uid);
					}
					break;

				case whoLikeMe:
					i.setClass(context, LikeListActivity.class).putExtra(
							"page", 1);
					break;
				case tieziDetail:
					// A post id of 0 means no target post, so the app is brought forward or
					// launched instead; defaultLaunch may return null here.
					if(tId==0)i = defaultLaunch(context);
					else{
					i.setClass(context, DynamicActivity.class);
					i.putExtra("tid", tId);}
					break;
				case liuyiliutiezi:
					if(tId==0)i = defaultLaunch(context);
					else{
					LiuItem item = new LiuItem();
					item.setTid(tId);
					i.setClass(context, LiuDetailActivity.class);
					i.putExtra("liu", item);}
					break;
				case personalData:
					Singles single = new Singles();
					// A push without a uid opens the current user's own profile.
					if (uid == -1) {
						uid = UserInfoManager.getUserInfo(context).getUid();
					}
					single.setUid(uid);
					i.setClass(context, UserDetailActivity.class);
					i.putExtra("user", single);
					break;
				case danshenwang:
					i.setClass(context, MainActivity.class).putExtra("page", 0);
					break;
				case dswShangbang:
					i.setClass(context, RankingActivity.class);
					break;
				case card:
					i.setClass(context, AuthActivity.class);
					break;
				case voice:
					i.setClass(context, InfoEditVoiceActivity.class).putExtra(
							"INFO_EDIT_VOICE_AUTH", 1);
					break;
				case qiuDetail:
					i.setClass(context, PeiLiaoDetailActivity.class);
					i.putExtra("id", tId);
					break;

				case myQiuDetail:
					i.setClass(context, MeTalkDetailActivity.class);
					i.putExtra("id", tId);
					i.putExtra("type", 2);
					break;
				case pingjiaList:
					i.setClass(context, PingjiaListActivity.class);
					i.putExtra("touid", uid);
					break;
				// Every profile-section type opens the same editor for the logged-in user,
				// whatever uid the push carried.
				case weixin:
				case qq:
				case weibo:
				case otherinfo:
				case intrest:
				case body:
				case living:
				case choice:
				case famaly:
				case love:
				case marriage:
					i.setClass(context, UserDanganEditActivity.class);
					i.putExtra("uid", UserInfoManager.getUserInfo(context)
							.getUid());
					break;
				case qianbo:
					i.setClass(context, MoneyActivity.class);
					break;
				case systommess:
				case talk:
				case pei:
				case xiaoxi:
				case renzheng:
				case shouyi:
				case yaoqing:
					i.setClass(context, MainActivity.class).putExtra("page", 1);
					break;
				case yue:
					i.setClass(context, MoneyActivity.class).putExtra(
							"MONEY_CURRENTITEM", 1);
					break;
				case shouyidetail:
					i.setClass(context, MoneyActivity.class);
					break;
				case beichakan:
					i.setClass(context, MoneyRecordActivity.class).putExtra(
							"MONEY_RECORD_TYPE", 0);
					break;
				case qukankan:
					i.setClass(context, MessageChildActivity.class);
					i.putExtra("type", 3);
					break;
				case qukankan_53:
					i.setClass(context, MessageChildActivity.class);
					i.putExtra("type", 8);
					break;
				case pingjia:
					i.setClass(context, PingjiaActivity.class);
					i.putExtra("type", 1);
					i.putExtra("id", tId);
					break;
				case dashang:
					i.setClass(context, DaShangActivity.class);
					i.putExtra("touId", tId);
					break;
				// The three dating variants open the same page and tab and differ only in subtab:
				// 1 here, 0 for dating_tui, 2 for dating_re.
				case dating:
					i.setClass(context, MainActivity.class);
					i.putExtra("page", 0);
					i.putExtra("tab", 1);
					i.putExtra("subtab", 1);
					break;
				case dating_tui:
					i.setClass(context, MainActivity.class);
					i.putExtra("page", 0);
					i.putExtra("tab", 1);
					i.putExtra("subtab", 0);
					break;
				case dating_re:
					i.setClass(context, MainActivity.class);
					i.putExtra("page", 0);
					i.putExtra("tab", 1);
					i.putExtra("subtab", 2);
					break;
				case haoyou:
					i.setClass(context, MessageChildActivity.class);
					i.putExtra("type", 10);
					break;
				case tongzhi_niliao:
					i.setClass(context, MessageChildActivity.class);
					i.putExtra("type", 9);
					break;
				case tongzhi_haoyou:
					i.setClass(context, MessageChildActivity.class);
					i.putExtra("type", 10);
					break;
				case tongzhi_pingjia:
					i.setClass(context, MessageChildActivity.class);
					i.putExtra("type", 11);
					break;
				case qutianjia:
					i.setClass(context, TopicActivity.class);
					break;
				case niliaoList:
					i.setClass(context, MainActivity.class).putExtra("page", 1);
					break;
				case myVip:
					i.setClass(context, VipActivity.class);
					break;
				// Constants without a case, for example chat, shaiyishai, copy, dashangdialog,
				// system_msg and pinhjia, fall back to defaultLaunch.
				default:
					i = defaultLaunch(context);
					break;
				}
				// i is null only when defaultLaunch brought an existing task to the front instead
				// of returning an intent. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
				// Context is not an Activity.
				if (i != null) {
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
					// 打开一个Activity
					if (type == MessageType.matchFail) {
						Intent broadCastIntent = new Intent(
								"com.garravex.matchFail");
						context.sendBroadcast(broadCastIntent);
					}
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Connection changes are only logged; the flag defaults to false when the extra is
			// missing.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * On API 11 and above it scans up to 100 running tasks. The first task whose top activity
	 * belongs to "com.garravex.wangwangpei" is moved to the front, with home behind it, and null
	 * is returned so the caller starts nothing. Otherwise it returns a launcher-category intent
	 * for GuideActivity in this context's package with FLAG_ACTIVITY_NEW_TASK, so callers must
	 * check for null.
	 */
	@SuppressLint("NewApi")
	public static Intent defaultLaunch(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = null;
			if (am != null) {
				list = am.getRunningTasks(100);
			}
			if (list != null) {
				for (ActivityManager.RunningTaskInfo task : list) {
					if (task != null && task.topActivity != null)
						MyLog.v(TAG, task.topActivity.getPackageName());
					if (task != null && task.topActivity != null
							&& task.topActivity.getPackageName().equals(
									"com.garravex.wangwangpei")) {
						try {
							am.moveTaskToFront(task.id,
									ActivityManager.MOVE_TASK_WITH_HOME);
						} catch (Exception e) {
							e.printStackTrace();
							// Even when moving the task fails, the error is reported to analytics
							// and null is still returned, so no activity is started.
							MobclickAgent.reportError(context, e);
						}
						return null;
					}
				}
			}
		}

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(context.getPackageName(),
				GuideActivity.class.getName());
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle != null && bundle.keySet() != null) {
			for (String key : bundle.keySet()) {
				if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					sb.append("\nkey:" + key + ", value:"
							+ bundle.getInt(key));
				} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
					sb.append("\nkey:" + key + ", value:"
							+ bundle.getBoolean(key));
				} else {
					sb.append("\nkey:" + key + ", value:"
							+ bundle.getString(key));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Timestamp of the last tone attempt, used to throttle bursts to one attempt per second for
	 * each receiver instance.
	 */
	protected long lastNotifiyTime;
	protected AudioManager audioManager;
	protected Vibrator vibrator;

	/**
	 * Returns early if the previous attempt was less than 1000 ms ago. The timestamp is updated
	 * before the silent-mode check, so calls made in silent mode also start the one-second window.
	 */
	public void viberateAndPlayTone() {
		audioManager = (AudioManager) PeiApplication.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) PeiApplication.getInstance().getSystemService(
				Context.VIBRATOR_SERVICE);
		if (System.currentTimeMillis() - lastNotifiyTime < 1000) {
			// received new message within 1 second, skip play ringtone
			return;
		}

		try {
			lastNotifiyTime = System.currentTimeMillis();

			// 判断是否处于静音模式
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				EMLog.e(TAG, "in slient mode now");
				return;
			}
			// Pattern timings are in ms: start at once, vibrate 180, pause 80, vibrate 120; a
			// repeat index of -1 plays it once.
			long[] pattern = new long[] { 0, 180, 80, 120 };
			vibrator.vibrate(pattern, -1);

			if (ringtone == null) {
				Uri notificationUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(
						PeiApplication.getInstance(), notificationUri);
				if (ringtone == null) {
					EMLog.d(TAG, "cant find ringtone at:"
							+ notificationUri.getPath());
					return;
				}

				// A tone that is still playing is not restarted.
				if (!ringtone.isPlaying()) {
					String vendor = Build.MANUFACTURER;

					ringtone.play();
					// on samsung devices stop the ringtone after 3s if it is
					// still playing
					if (vendor != null
							&& vendor.toLowerCase().contains("samsung")) {
						Thread ctlThread = new Thread() {
							public void run() {
								try {
									Thread.sleep(3000);
									if (ringtone.isPlaying()) {
										ringtone.stop();
									}
								} catch (Exception e) {
								}
							}
						};
						ctlThread.start();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same collapse as the in-range path, but keyed by the decimal string of the id.
	 * For example, with msgType 110 and "110" tracking {7}, a new id 9 clears 7 and leaves {9}.
	 */
	void handleExtraTypeReceive(Context context, int id, int notifactionId) {
		String messageType = id + "";

		if (messageMap == null) {
			messageMap = new HashMap<String, Set<Integer>>();
		}
		if (messageMap.get(messageType) == null) {
			messageMap.put(messageType, new HashSet<Integer>());
		}

		if (messageMap.get(messageType) != null
				&& !messageMap.get(messageType).isEmpty()) {
			MyLog.i(TAG, "开始清理通知栏");
			Iterator<Integer> iter = messageMap.get(messageType).iterator();
			while (iter.hasNext()) {
				int notifacationId = iter.next();
				if (notifacationId != notifactionId) {
					// 删除前一个
					try {
						MyLog.i(TAG, "清理notificationId==" + notifacationId);
						JPushInterface.clearNotificationById(context,
								notifacationId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		messageMap.get(messageType).clear();

		messageMap.get(messageType).add(notifactionId);

	}

	/**
	 * Removes the opened id from the tracked set, then maps the numeric type to a screen: 101
	 * opens one of two movie pages chosen by the user's gender (0 selects the Me variant), 102
	 * opens main page 3, 110, 111 and 113 open AuthActivity with type 1, 2 and 3, and 112, 114,
	 * 115 and 116 open their own screens. Anything else uses defaultLaunch, and a null result
	 * starts nothing.
	 */
	void handleExtraTypeOpen(Context context, int id, int notifactionId,
			JSONObject json) {
		String messageType = id + "";
		if (messageMap != null && messageMap.get(messageType) != null) {
			if (messageMap.get(messageType).contains(notifactionId)) {
				messageMap.get(messageType).remove(notifactionId);
			}
		}

		Intent i = new Intent();
		switch (id) {
		case 101:
			int idYQ = json.optInt("id", 0);
			if (UserInfoManager.getGender() == 0) {
				i = new Intent(context, YuerenKanDianyingMeActivity.class)
						.putExtra("tid", idYQ);
			} else {
				i = new Intent(context, YuerenKanDianyingActivity.class)
						.putExtra("tid", idYQ);
			}
			break;
		case 102:
			i = new Intent(context, MainActivity.class).putExtra("page", 3);
			break;
		case 110:
			i = new Intent(context, AuthActivity.class).putExtra("type", 1);
			break;
		case 111:
			i = new Intent(context, AuthActivity.class).putExtra("type", 2);
			break;
		case 112:
			i = new Intent(context, VideoCertActivity.class);
			break;
		case 113:
			i = new Intent(context, AuthActivity.class).putExtra("type", 3);
			break;
		case 114:
			i = new Intent(context, InfoGallery.class);
			break;
		case 115:
			int idY = json.optInt("id", 0);
			i = new Intent(context, WodeYaoyueActivity.class).putExtra("uid",
					idY);
			break;
		case 116:
			i = new Intent(context, RankingActivity.class);
			break;
		default:
			i = defaultLaunch(context);
			break;
		}
		if (i != null) {
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

	/**
	 * Uses the same silent-mode check and vibration pattern as viberateAndPlayTone, but plays no
	 * tone and has no one-second throttle, so every call vibrates unless the ringer is silent.
	 */
	public void viberate() {
		audioManager = (AudioManager) PeiApplication.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) PeiApplication.getInstance().getSystemService(
				Context.VIBRATOR_SERVICE);
		// 判断是否处于静音模式
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			EMLog.e(TAG, "in slient mode now");
			return;
		}
		long[] pattern = new long[] { 0, 180, 80, 120 };
		vibrator.vibrate(pattern, -1);
	}

}
