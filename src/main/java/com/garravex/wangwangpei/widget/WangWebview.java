/*
 * Sets up a WebView for in-app pages: JavaScript, zoom without on-screen buttons, DOM storage,
 * database and app cache are on, and file URLs may not read other files or origins. Every
 * loadUrl(String) call goes through the override, which adds headers for device type, channel, app
 * version, version code and model, and adds IMEI and MAC only for the app's own host or server_url
 * prefix.
 */
package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with JavaScript, zoom and storage enabled, sending app info as headers on every
 * loadUrl(String), and the device identifiers only to the app's own site.
 */
public class WangWebview extends WebView {

	public WangWebview(Context context) {
		super(context);
		init();
	}

	public WangWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WangWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings webSet = getSettings();
		webSet.setJavaScriptEnabled(true);
		// The two file-URL access setters are used only on API 16 and above.
		if (Build.VERSION.SDK_INT >= 16) {
			webSet.setAllowFileAccessFromFileURLs(false);
			webSet.setAllowUniversalAccessFromFileURLs(false);
		}
		webSet.setSupportZoom(true);
		webSet.setBuiltInZoomControls(true);
		webSet.setUseWideViewPort(true);
		webSet.setAppCacheEnabled(true);
		webSet.setDomStorageEnabled(true);
		webSet.setDatabaseEnabled(true);
		webSet.setUseWideViewPort(true);
		webSet.setAllowFileAccess(true);
		webSet.setDomStorageEnabled(true);

		// setRenderPriority is applied only below API 18.
		if (Build.VERSION.SDK_INT < 18) {
			webSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}
		webSet.setDatabaseEnabled(true);
		webSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Built-in zoom stays on for pinch gestures while the on-screen zoom buttons are hidden,
		// on API 11 and above.
		if (Build.VERSION.SDK_INT >= 11) {
			webSet.setDisplayZoomControls(false);
		}
	}

	/**
	 * Loads the url with extra app info headers, and device identifiers for the app's own site.
	 */
	@Override
	public void loadUrl(String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("DeviceType", "android");
		map.put("UmengChannel", AppUtil.getChannelName());
		map.put("AppVersion", AppUtil.getAppVersionName());
		// Numeric version code sent as text, alongside the version name sent in "AppVersion".
		map.put("version", AppUtil.getAppVersion() + "");
		// The host must match exactly, so a subdomain gets the identifiers only through the
		// server_url prefix test; a url with no host fails the first test.
		if ("www.wangwangpei.com".equals(Uri.parse(url).getHost()) || url.startsWith(getContext().getString(R.string.server_url))) {
			map.put("imei", AppUtil.getIMEI());
			map.put("mac", AppUtil.getSystemMac());
		}
		map.put("model", AppUtil.getMODEL());
		// Only this overload is overridden; loadUrl(String, Map) and other loading methods called
		// directly send none of these headers.
		super.loadUrl(url, map);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Sent on every touch event so scrolling parents do not take over the gestures the WebView
		// uses for scrolling and zoom.
		requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
