/*
 * Bridges a WebView page to the app: page script calls its @JavascriptInterface methods to open
 * profile screens, read the access token and version code, fetch values through getData, open an
 * image picker and start sharing. The host activity supplies order and complaint values through
 * the setters before the page reads them. It must also forward onActivityResult, so a picked
 * image's path flows through getRealFilePath to onImageChooseResult, which calls the page's
 * previewAuthImage function. Calls back into the page use evaluateJavascript on API 19 and up,
 * otherwise a javascript: URL.
 */
package com.garravex.wangwangpei.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garravex.wangwangpei.activities.UserDanganEditActivity;
import com.garravex.wangwangpei.activities.UserInfoActivity;
import com.garravex.wangwangpei.activities.WebViewActivity;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.SocialShareManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class WebRequest {

	/**
	 * Starts activities, reads package info and queries the content resolver; picker results reach
	 * this class only if this activity forwards them.
	 */
	private Activity activity;

	private WebView webview;
	/**
	 * Handed to the page only through getData; they stay 0 until the setters are called.
	 */
	private long order_sn;
	private int complain_type, complain_id;
	/**
	 * Replaced on each call of the four-string share, so it refers to the most recent popup.
	 */
	public SocialShareManager shareManager;

	public WebRequest(Activity activity, WebView webview) {
		this.activity = activity;
		this.webview = webview;
	}

	@JavascriptInterface
	public void commentOrLikes() {
	}

	/**
	 * Expects JSON such as {type:"app", target:"myProfile", uid:7, name, avatar}; if parsing
	 * fails, type stays null and nothing happens, and a missing uid becomes -1. Only type "app"
	 * with target myHome or myProfile leads anywhere.
	 */
	@JavascriptInterface
	public void redirect(String value) {
		Logger.v(value);
		String type = null;
		String target = null;
		String name = null, avatar = null;
		int uid = 0;
		try {
			JSONObject json = new JSONObject(value);
			type = json.optString("type");
			target = json.optString("target");
			name = json.optString("name");
			avatar = json.optString("avatar");
			uid = json.optInt("uid", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("app".equals(type)) {
			if ("myHome".equals(target)) {
				UserDetailChoose.choose(activity, uid);
			} else if ("myProfile".equals(target)) {
				// The logged-in user viewing their own uid gets the edit screen; anyone else,
				// including a logged-out viewer, gets UserInfoActivity with the page's name and
				// avatar.
				if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == uid) {
					Intent intents = new Intent(activity, UserDanganEditActivity.class);
					intents.putExtra("uid", uid);
					activity.startActivity(intents);
				} else {
					Intent intent = new Intent(activity, UserInfoActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("name", name);
					intent.putExtra("avatar", avatar);
					activity.startActivity(intent);
				}
			}
		}
	}

	@JavascriptInterface
	public String getAccessToken() {
		return UserInfoManager.getAccesstoken();
	}

	@JavascriptInterface
	public int getAppVersionCode() {
		// -1 tells the page that the package lookup failed.
		int versionCode = -1;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			MyLog.v("web", info.versionCode + "");
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns JSON object text holding only the recognized keys, e.g.
	 * getData("order_sn","complain_id","x") with order_sn 123 gives
	 * {"order_sn":"123","complain_id":0}. order_sn goes out as a string, the others as numbers. A
	 * null array gives "", and a null element stops the loop through the outer catch, which
	 * returns the keys gathered so far.
	 */
	@JavascriptInterface
	public String getData(String... keys) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (keys == null) {
				return "";
			}
			for (String key : keys) {
				if (key.equals("access_token")) {
					jsonObject.put(key, UserInfoManager.getAccesstoken());
				} else if (key.equals("order_sn")) {
					jsonObject.put(key, order_sn + "");
				} else if (key.equals("version_code")) {
					try {
						PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
						jsonObject.put(key, info.versionCode);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				} else if (key.equals("complain_type")) {
					jsonObject.put(key, complain_type);
				} else if (key.equals("complain_id")) {
					jsonObject.put(key, complain_id);
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * onActivityResult accepts either code; they differ only in which branch of openImageChooser
	 * started the pick.
	 */
	private final static int FILECHOOSER_RESULTCODE = 22;
	private final static int FILECHOOSER_RESULTCODE5 = 23;

	/** 打开相册 */
	@JavascriptInterface
	public void openImageChooser() {
		// API 21 and up wraps the image request in an explicit ACTION_CHOOSER intent, older
		// versions use Intent.createChooser; both ask for any openable image.
		if (Build.VERSION.SDK_INT >= 21) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
			activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE5);
		} else {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode is not checked; a result with no intent, no data URI or no mappable file path
		// is dropped.
		if (requestCode == FILECHOOSER_RESULTCODE || requestCode == FILECHOOSER_RESULTCODE5) {
			Uri result = intent == null ? null : intent.getData();
			if (result != null) {
				String path = getRealFilePath(result);
				if (path != null) {
					onImageChooseResult(new File(path));
				}
			}
		}
	}

	/**
	 * File URIs and scheme-less URIs give their path, content URIs are queried for the media DATA
	 * column, and any other scheme, an empty cursor or a missing column gives null. The cursor is
	 * closed whenever the query returned one.
	 */
	public String getRealFilePath(final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/** 选择图片后的回调 */
	@SuppressLint("NewApi")
	private void onImageChooseResult(File file) {
		MyLog.v("WebRequest", "调用js:previewAuthImage  " + file);
		// 路径作为转义后的js字符串传入，避免文件名中的引号破坏脚本
		String quotedPath = JSONObject.quote(String.valueOf(file));
		// evaluateJavascript exists from API 19 and reports the script's result; older versions
		// run the same call as a javascript: URL with no result.
		if (Build.VERSION.SDK_INT >= 19) {
			webview.evaluateJavascript("previewAuthImage(" + quotedPath + ")", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					MyLog.v("WebRequest", "js返回：" + value);
				}
			});
		} else {
			webview.loadUrl("javascript:previewAuthImage(" + quotedPath + ")");
		}
	}

	/**
	 * Fetches share details for this type and id; code 200 opens a popup filled from data.title,
	 * desc, imgUrl and link, any other code shows the server message as a toast. Request errors
	 * are ignored and malformed JSON is only printed.
	 */
	@JavascriptInterface
	public void share(int type, int id) {
		String share_video_id = String.valueOf(id);
		Logger.e(type + " ********** " + share_video_id);
		Observable<String> info = RetrofitManager.getService().getMatchShareInfo(UserInfoManager.getAccesstoken(), type, share_video_id);
		RetrofitManager.httpRequest(info, new Subscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(String string) {
				MyLog.v("link", string);
				try {
					JSONObject object = new JSONObject(string);
					if (object.getInt("code") == 200) {
						String title = object.getJSONObject("data").optString("title");
						String desc = object.getJSONObject("data").optString("desc");
						String imgUrl = object.getJSONObject("data").optString("imgUrl");
						String link = object.getJSONObject("data").optString("link");
						SocialShareManager socialManager = new SocialShareManager(activity);
						socialManager.setTitle(title);
						socialManager.setImageUrl(imgUrl);
						socialManager.setContent(desc);
						socialManager.setTargetUrl(link);
						socialManager.setSnsPostListener(new UMShareListener() {
							@Override
							public void onResult(SHARE_MEDIA share_media) {//分享成功触发
								// Runs after a successful share: records an analytics event with
								// the platform, target "web" and the uid, or "0" with no user
								// info, then reports the share to the server.
								Map<String, String> map = new HashMap<String, String>();
								map.put("share_media", share_media.toString());//其中share_media为平台名称，string类型
								map.put("target", "web");
								map.put("uid", UserInfoManager.getUserInfo(activity) == null ? "0" : UserInfoManager.getUserInfo(activity).getUid() + "");//uid为用户id，为0则标识未登陆分享
								MobclickAgent.onEventValue(activity, "1", map, 1);
								String time = Tools.getHttpTime();
								// The signed string follows the afterShare arguments in order
								// (token, "0", item id, "0", time, then a fixed suffix), and the
								// same time value feeds both the signature and the request.
								String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + "0" + share_video_id + "0" + time + "YOUR_SHARE_SIGN_SALT");
								Observable<String> share = RetrofitManager.getService().afterShare(UserInfoManager.getAccesstoken(), "0", share_video_id, 0, time, sign);
								RetrofitManager.httpRequest(share, new Subscriber<String>() {
									@Override
									public void onCompleted() {
									}

									@Override
									public void onError(Throwable e) {
									}

									@Override
									public void onNext(String string) {
										MyLog.v("json", string);
										try {
											JSONObject json = new JSONObject(string);
											// Only a failed report is shown to the user; success
											// stays silent.
											if (json.getInt("code") != 200) {
												MyToast.showText(activity, json.getString("message"), 0).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}

							@Override
							public void onError(SHARE_MEDIA share_media, Throwable throwable) {
								//分享失败触发
							}

							@Override
							public void onCancel(SHARE_MEDIA share_media) {
								//取消分享触发
							}
						});
						socialManager.showPopwindow();
					} else {
						MyToast.showText(activity, object.getString("message"), 0).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});



	}

	@JavascriptInterface
	public String updateApp(String url) {
		MyLog.v("web", "updateApp");
		return "";
	}

	@JavascriptInterface
	public void loadwebview(String url) {
		// Opens the URL in a new WebViewActivity with the bottom extra set to true.
		activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url).putExtra("bottom", true));
	}

	@JavascriptInterface
	public void share(final String title, final String text, final String imageUrl, final String url) {
		MyLog.e("test", title + "," + text + "," + imageUrl + "," + url);
		// Interface methods are called on a background thread, so building and showing the popup
		// is posted to the WebView's UI thread.
		webview.post(new Runnable() {
			@Override
			public void run() {
				shareManager = new SocialShareManager(activity);
				shareManager.setTitle(title);
				shareManager.setContent(text);
				shareManager.setImageUrl(imageUrl);
				shareManager.setTargetUrl(url);
				shareManager.showPopwindow();
			}
		});

	}

	@SuppressLint("NewApi")
	private void onShareResult(SHARE_MEDIA share_media, int errCode) {
		MyLog.v("WebRequest", "调用js:onShareResult  " + share_media + "   " + errCode);
		if (Build.VERSION.SDK_INT >= 19) {
			webview.evaluateJavascript("onShareResult('" + share_media + "," + errCode + "')", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					MyLog.v("WebRequest", "js返回：" + value);
				}
			});
		} else {
			webview.loadUrl("javascript:onShareResult('" + share_media + "," + errCode + "')");
		}
	}

	/**
	 * Call these before the page calls getData, which reads the current values at call time.
	 */
	public void setOrder_sn(long order_sn) {
		this.order_sn = order_sn;
	}

	public void setComplain_type(int complain_type) {
		this.complain_type = complain_type;
	}

	public void setComplain_id(int complain_id) {
		this.complain_id = complain_id;
	}
}
