/*
 * Keeps the signed-in user's profile, access token and last location in the private preference
 * file "loginfo", with static in-memory caches alongside it. saveLogInfo writes the full login
 * response and the token. updateUserInfo, updateMoblie, updateIf_show and setLocation overwrite
 * subsets of keys. getUserInfo, getAccesstoken and getLocation read the values back and fill their
 * caches lazily. deleteLogInfo wipes both the file and the caches and revokes social-sharing
 * authorizations; logout builds on it to also clear image caches, detach push and chat, and return
 * to MainActivity.
 */
package com.garravex.wangwangpei.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garravex.wangwangpei.Constants;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.domain.Login;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.logger.Logger;

import java.util.Set;

public class UserInfoManager {
	private static final String	FILE_LOG	 = "loginfo";
	private static final String	UID			 = "uId";
	private static final String	USERNAME	 = "username";
	private static final String	AVATAR		 = "avatar";
	private static final String	GENDER		 = "gender";
	private static final String	AGE			 = "age";
	private static final String	JOBNAME		 = "jobName";
	private static final String	JOBID		 = "jobId";
	private static final String	IFSHOW		 = "ifShow";
	private static final String	CHATNAME	 = "chatName";
	private static final String	CHATPWD		 = "chatPwd";
	private static final String	MOBILE		 = "mobile";
	private static final String	ACCESSTOKEN	 = "accessToken";
	private static final String	AVATAR_STATUS = "avatar_status ";
	private static final String	CHATID		 = "chatId";
	private static final String	WECHAT		 = "wechat";
	private static final String	H_APPOINTMENT	 = "h_appointment";
	private static final String	H_VIP_LEVEL		 = "h_vip_level";
	private static final String	PHOTO_NUM		 = "photo_num";
	private static final String	H_VIP_TIME		 = "h_vip_time";
	/**
	 * Single shared instance returned by getLocation; setLocation replaces it, and getLocation
	 * then overwrites its coordinates from the file.
	 */
	private static BDLocation	location;
	private static final String	TEXT_SIGNATURE	 = "text_signature";
	private static final String	PROVINCE_TEXT	 = "province_text";
	private static final String	IS_ID_AUTH		 = "is_id_auth";
	private static final String	IS_APP_SOUND		 = "is_app_sound";
	private static final String	CITY_NAME		 = "city_name";
	private static final String	LAT				 = "lat";
	private static final String	LONG				 = "long_loc";
	private static final String	CITY				 = "city";
	private static final String	PROVINCE				 = "province";
	private static String		accessToken;
	/**
	 * Cached profile; null until getUserInfo or updateUserInfo fills it, and reset to null by
	 * deleteLogInfo.
	 */
	private static UserinfoEntity	userInfo;
	/**
	 * Lock for the lazy rebuild in getUserInfo only; the other methods that assign userInfo do not
	 * take it.
	 */
	private static Object		userMutex	 = new Object();

	/**
	 * 保存登录信息
	 */

	public static synchronized void saveLogInfo(Context context, Login info) {
		// Caches the token in memory before writing, so getAccesstoken returns it without reading
		// the file. The cached userInfo is not touched here, so an already loaded entity keeps its
		// older values until updateUserInfo runs or the cache is cleared.
		accessToken = info.getAccess_token().getSid();
		SharedPreferences sp = context
				.getSharedPreferences(FILE_LOG, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(UID, info.getUserinfo().getUid());
		editor.putString(USERNAME, info.getUserinfo().getUsername());
		editor.putString(TEXT_SIGNATURE, info.getUserinfo()
				.getText_signature());
		editor.putString(ACCESSTOKEN, info.getAccess_token().getSid());
		editor.putString(AVATAR, info.getUserinfo().getAvatar());
		editor.putInt(AVATAR_STATUS, info.getUserinfo().getAvatar_status());
		editor.putInt(GENDER, info.getUserinfo().getGender());
		editor.putInt(AGE, info.getUserinfo().getAge());
		editor.putString(MOBILE, info.getUserinfo().getMobile());
		editor.putInt(CITY, info.getUserinfo().getCity());
		editor.putInt(PROVINCE, info.getUserinfo().getProvince());
		editor.putString(PROVINCE_TEXT, info.getUserinfo().getProvince_text());
		editor.putString(WECHAT, info.getUserinfo().getWechat());
		editor.putInt(H_APPOINTMENT, info.getUserinfo().getH_appointment());
		// Userdata is optional; when it is null the photo count, VIP fields and sound flag keep
		// whatever values the file already held.
		if(info.getUserdata() != null){
			editor.putInt(PHOTO_NUM, info.getUserdata().getPhoto_num());
			editor.putInt(H_VIP_LEVEL, info.getUserdata().getH_vip_level());
			editor.putInt(IS_APP_SOUND, info.getUserdata().getIs_app_sound());
			editor.putLong(H_VIP_TIME, info.getUserdata().getH_vip_time());
		}
		editor.putInt(CHATID, info.getChat_account().getId());
		editor.putString(CHATNAME, info.getChat_account().getChat_name());
		editor.putString(CHATPWD, info.getChat_account().getChat_pwd());
		// commit writes synchronously, so the values are on disk before this method returns.
		editor.commit();
	}

	/**
	 * 跟新个人信息
	 */
	public static void updateUserInfo(UserinfoEntity info) {
		// A null entity is ignored; otherwise it becomes the cache and a subset of its fields is
		// persisted, leaving keys such as the token and chat password untouched.
		if (info != null) {
			userInfo = info;
			SharedPreferences sp = PeiApplication.getInstance()
					.getSharedPreferences(FILE_LOG, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt(UID, info.getUid());
			editor.putString(AVATAR, info.getAvatar());
			editor.putString(USERNAME, info.getUsername());
			editor.putInt(GENDER, info.getGender());
			editor.putInt(AGE, info.getAge());
			editor.putString(JOBNAME, info.getJob_name());
			editor.putString(CHATNAME, info.getChat_name());
			editor.putInt(JOBID, info.getJob_id());
			// Stored as a boolean here, whereas updateIf_show stores an int under the same key;
			// getUserInfo reads either form.
			editor.putBoolean(IFSHOW, info.getIf_show() == 1);
			editor.putInt(CITY, info.getCity());
			editor.putInt(IS_ID_AUTH, info.getIs_id_auth());
			editor.putInt(IS_APP_SOUND, info.getIs_app_sound());
			editor.putString(CITY_NAME, info.getCity_name());
			editor.commit();
		}
	}

	public static void updateMoblie(String mobile) {
		SharedPreferences sp = PeiApplication.getInstance()
				.getSharedPreferences(FILE_LOG, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(MOBILE, mobile);
		editor.commit();
	}

	/**
	 * 更新开关
	 */

	public static void updateIf_show(int b) {
		SharedPreferences sp = PeiApplication.getInstance()
				.getSharedPreferences(FILE_LOG, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(IFSHOW, b);
		editor.commit();
		// Updates the cached entity directly, so the cache must already be loaded by getUserInfo
		// or updateUserInfo before this is called.
		userInfo.setIf_show(b);
	}

	/**
	 * 得到个人信息
	 */
	public static UserinfoEntity getUserInfo(Context context) {
		// Double-checked loading: the unlocked test skips locking once a valid entity is cached,
		// and the repeat inside the lock stops two threads from both rebuilding. A cached uid of 0
		// or below counts as not loaded, so after the file is cleared the rebuilt entity has uid
		// -1 and is rebuilt again on every call.
		if (userInfo == null || userInfo.getUid() <= 0) {
			synchronized (userMutex) {
				if (userInfo == null || userInfo.getUid() <= 0) {
					SharedPreferences sp = context.getSharedPreferences(
							FILE_LOG, Context.MODE_PRIVATE);
					int id = sp.getInt(UID, -1);
					String userName = sp.getString(USERNAME, null);
					int gender = sp.getInt(GENDER, 0);
					int age = sp.getInt(AGE, -1);
					String avatar = sp.getString(AVATAR, null);
					String jobName = sp.getString(JOBNAME, null);
					String chatName = sp.getString(CHATNAME, null);
					String chatPwd = sp.getString(CHATPWD, null);
					String sinature = sp.getString(TEXT_SIGNATURE, null);
					String province_text = sp.getString(PROVINCE_TEXT, null);
					String accessToken = sp.getString(ACCESSTOKEN, null);
					String wechat = sp.getString(WECHAT, null);
					String long_loc = sp.getString(LONG, null);
					String lat = sp.getString(LAT, null);
					int jodId = sp.getInt(JOBID, -1);
					int sound = sp.getInt(IS_APP_SOUND, 1);
					int ifShow;
					// ifShow may be stored as a boolean or as an int
					try{
						boolean temp = sp.getBoolean(IFSHOW, false);
						ifShow = temp ? 1 : 0;
					}catch (ClassCastException e) {
						// getBoolean throws ClassCastException when the key holds an int, for
						// example 1 written by updateIf_show, which is then read as that int.
						ifShow = sp.getInt(IFSHOW, 0);
					}
					String mobile = sp.getString(MOBILE, "");
					int province = sp.getInt(PROVINCE, -1);
					int city = sp.getInt(CITY, -1);
					int avatar_status = sp.getInt(AVATAR_STATUS, -1);
					int chatId = sp.getInt(CHATID, -1);
					int h_appointment = sp.getInt(H_APPOINTMENT, -1);
					int h_vip_level = sp.getInt(H_VIP_LEVEL, -1);
					int photo_num = sp.getInt(PHOTO_NUM, -1);
					long h_vip_time = sp.getLong(H_VIP_TIME, -1);
					userInfo = new UserinfoEntity(id, userName, sinature, jodId,
							avatar, ifShow, gender, jobName, age, chatName,
							chatPwd, mobile, sound, avatar_status,
							province_text, accessToken, chatId, wechat,
							h_appointment, h_vip_level, photo_num, h_vip_time,long_loc,lat,city,province);
				}
			}
		}
		return userInfo;
	}
	
	public static String getAccesstoken(){
		if(accessToken == null){
			SharedPreferences sp = PeiApplication.getInstance()
					.getSharedPreferences(FILE_LOG, Context.MODE_PRIVATE);
			// The cache is filled once; with no stored token the fallback Constants.ACCESS_TOKEN
			// is cached and returned instead.
			accessToken = sp.getString(ACCESSTOKEN, Constants.ACCESS_TOKEN);
		}
		
		return accessToken;
	}

	/**
	 * 获取性别
	 */
	public static int getGender() {
		// Uses the cached profile when present; otherwise reads gender from the separate "vistor"
		// preference file, defaulting to 0, without loading the profile.
		return userInfo != null ? userInfo.getGender() : PeiApplication.getInstance().getSharedPreferences("vistor", Activity.MODE_PRIVATE).getInt("gender", 0);
	}

	/**
	 * 是否登录用状态
	 */
	public static boolean isLogin() {
		String accessToken = getAccesstoken();
		// Login state rests only on the token text: null or empty means logged out, so the
		// fallback in getAccesstoken decides the result when nothing is stored.
		return !TextUtils.isEmpty(accessToken);
	}
	

	/**
	 * 清空登陆信息
	 */
	public static void deleteLogInfo(Activity context) {
		accessToken = null;
		SharedPreferences sp = context.getSharedPreferences(FILE_LOG,
				Context.MODE_PRIVATE);
		userInfo = null;
		// Clears every key in the file, including the saved coordinates, so getLocation afterwards
		// yields 0,0.
		sp.edit().clear().commit();
		
		UMShareAPI api = UMShareAPI.get(context);
//		删除授权
		if(api.isInstall(context, SHARE_MEDIA.SINA)){
			api.deleteOauth(context, SHARE_MEDIA.SINA, null);
		}
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		if(wxApi.isWXAppInstalled()){
			api.deleteOauth(context, SHARE_MEDIA.WEIXIN, null);
			api.deleteOauth(context, SHARE_MEDIA.WEIXIN_CIRCLE, null);
		}
	}
	
	
	
	public static void logout(final Activity context){
		UserInfoManager.deleteLogInfo(context);
		// The memory cache is cleared on the calling thread, while the disk cache is cleared on a
		// new thread because Glide requires that call off the main thread.
		Glide.get(context).clearMemory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}).start();
		
		MainActivity.isRegistedJpush = false;
		//切断推送
		  JPushInterface.setAlias(context, "", new TagAliasCallback() {
			@Override
              public void gotResult(int arg0, String arg1, Set<String> arg2) {
                  Log.v(context.getClass().getSimpleName(), "setAlias  result  " + arg0);
                  switch (arg0) {
                  case 6002:
                      Logger.v("JPushInterface  setAlias fail 6002");
                      break;

                  default:
                      break;
                  }
              }
          });
		 // Push is stopped after the alias request is issued; then the chat session is ended and
		 // MainActivity is started on the cleared state.
		 JPushInterface.stopPush(context);
		ChatHelper.getInstance().logout(true, null);
		context.startActivity(new Intent(context, MainActivity.class));
	}

	public static BDLocation getLocation() {
		SharedPreferences sp = PeiApplication.getInstance()
				.getSharedPreferences(FILE_LOG, Context.MODE_PRIVATE);
		if (location == null) {
			location = new BDLocation();
		}
		// Coordinates are stored as strings, so each read parses them, and a missing key parses
		// "0" to 0.0. The shared instance is mutated, so an object earlier passed to setLocation
		// changes too.
		location.setLongitude(Double.parseDouble(sp.getString(LONG, "0")));
		location.setLatitude(Double.parseDouble(sp.getString(LAT, "0")));
		return location;
	}

	public static void setLocation(BDLocation location) {
		UserInfoManager.location = location;
		SharedPreferences sp = PeiApplication.getInstance().getSharedPreferences(FILE_LOG,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// String concatenation keeps the full double, for example 116.404 is saved as "116.404"
		// and parsed back unchanged by getLocation.
		editor.putString(LONG, "" + location.getLongitude());
		editor.putString(LAT, "" + location.getLatitude());
		editor.commit();
	}
}
