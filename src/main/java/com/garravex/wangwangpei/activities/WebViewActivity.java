/*
 * Shows one URL, passed in an intent extra, in a WangWebview and routes link clicks. Links to the
 * site's own host or to server_url load in place, prefixed schemes open a system viewer or a new
 * WebViewActivity, and any other link goes to ACTION_VIEW. A WebRequest object is exposed to page
 * scripts and receives the intent's order and complaint extras and every activity result. An
 * optional bottom bar with back, forward, refresh and stop buttons is kept in step with the
 * history and the loading state. File inputs start a system chooser, and the pick goes back to the
 * page through whichever callback was stored.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.WebRequest;
import com.garravex.wangwangpei.widget.WangWebview;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewActivity extends BaseActivity{

	/**
	 * Separate request codes let onActivityResult tell the older single-Uri chooser apart from the
	 * Uri-array chooser.
	 */
	private static final int FILECHOOSER_RESULTCODE = 22;
	private static final int FILECHOOSER_RESULTCODE5 = 23;

	public static final String URL = "url";
	public static final String SHOW_BOTTOM = "bottom";

	// 需要加载的 url
	private String url;

	private WangWebview webView;
	private ProgressBar pb;

	private LinearLayout lyBack;
	private LinearLayout lyForward;
	private LinearLayout lyRefresh;
	private LinearLayout lyBlock;

	private ImageView ivBack;
	private ImageView ivForwork;
	private WebRequest webRequest;

	private boolean showBottom = true;//默认展示
	private View bottomView;
	private ValueCallback<Uri> mUploadMessage;

	private String tempAccess ;

	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a non-empty url extra the activity closes before any layout is set.
		if(getIntent()==null||TextUtils.isEmpty(getIntent().getStringExtra(URL))){
			finish();
			return ;
		}
		url = getIntent().getStringExtra(URL);
		showBottom = getIntent().getBooleanExtra(SHOW_BOTTOM, true);
		setContentView(R.layout.web_view);
		// Order matters: initValue builds WebRequest around the webView that initView finds, and
		// receiveIntent writes into that WebRequest.
		initView();
		initValue();
		receiveIntent();
		setLeftBtn("", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



		// Token snapshot used for the URL rewrite below and checked again in onResume.
		tempAccess = UserInfoManager.getAccesstoken(); ;


		// The rewrite needs a "type" extra and a non-empty token. For a site URL with query a=1,
		// the URL is rebuilt from host and path as "?a=1&access_token=T". With no query it becomes
		// "?access_token=T".
		if (getIntent().getIntExtra("type", -1) != -1 && (!TextUtils.isEmpty(tempAccess)) ) {
			try {
				URL tempUrl = new URL(url);
				if (url.contains("http://www.wangwangpei.com")) {
					String query = tempUrl.getQuery() ;
					url = "http://" + tempUrl.getHost() + tempUrl.getPath() + "?" + (query == null ? "" : query + "&") + "access_token=" + tempAccess;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		webView.loadUrl(url);
	}


	private void receiveIntent() {
		if (getIntent() != null) {
			// Each missing extra is stored as -1.
			webRequest.setOrder_sn(getIntent().getLongExtra("order_sn", -1));
			webRequest.setComplain_type(getIntent().getIntExtra("complain_type", -1));
			webRequest.setComplain_id(getIntent().getIntExtra("complain_id", -1));
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and only leaves the activity from the first
		// page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			/*
			 * 清除缓存
			 */
			webView.clearCache(false);
			webView.destroyDrawingCache();
			webView.clearView();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(tempAccess!=UserInfoManager.getAccesstoken()){
			tempAccess =  UserInfoManager.getAccesstoken();
			webView.reload();
		}
	}

	/**
	 * 监听虚拟按键盘弹出和收起
	 */
	private void observerKeyboardVisibity() {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int displayHight = rect.bottom - rect.top;
				int hight = decorView.getHeight();

				MyLog.v(TAG, "displayHight " + displayHight + "  hight " + hight + "   " + (double) displayHight / hight);

				// A ratio above 0.8 is taken to mean the soft keyboard is closed. For example,
				// 1800/1920 ≈ 0.94 shows the bar, and 1000/1920 ≈ 0.52 hides it.
				boolean visible = (double) displayHight / hight > 0.8;

				if (visible) {
					findViewById(R.id.webview_bottom_bar).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.webview_bottom_bar).setVisibility(View.GONE);
				}

			}
		});
	}


	private  void initView(){
		webView = (WangWebview)findViewById(R.id.webview);
		webView.requestFocusFromTouch();

		pb = (ProgressBar) findViewById(R.id.web_view_pb);
		pb.bringToFront();
		lyBack = (LinearLayout) findViewById(R.id.webview_back);
		lyForward = (LinearLayout) findViewById(R.id.webview_forward);
		lyRefresh = (LinearLayout) findViewById(R.id.webview_refresh);
		lyBlock = (LinearLayout) findViewById(R.id.webview_block);
		ivBack = (ImageView) findViewById(R.id.iv_webview_back);
		// Both arrows start disabled; refreshButton enables them once history exists.
		ivBack.setEnabled(false);
		ivForwork = (ImageView) findViewById(R.id.iv_webview_forword);
		ivForwork.setEnabled(false);

		// All four bar buttons are handled by this activity's onClick.
		lyBack.setOnClickListener(this);
		lyForward.setOnClickListener(this);
		lyRefresh.setOnClickListener(this);
		lyBlock.setOnClickListener(this);

		//底部控制栏
		bottomView = findViewById(R.id.webview_bottom_bar);
		// The keyboard observer is only registered when the bar is shown, so a bar hidden by the
		// extra stays hidden.
		if(showBottom){
			bottomView.setVisibility(View.VISIBLE);
			observerKeyboardVisibity();

		}else{
			bottomView.setVisibility(View.GONE);
		}

	}



	/**
	 * 替换掉 url 中 accessToken
	 */
	private String replaceAccessTokenReg(String url, String name, String accessToken) {
		return (url.replaceAll("(" + name + "=[^&]*)", name + "=" + accessToken));
	}

	private void initValue() {

		webRequest = new WebRequest(activity, webView);
		// Page scripts reach this object under the name "webRequest".
		webView.addJavascriptInterface(webRequest, "webRequest");// 把 webRequest 作为 "webRequest" 对象暴露给JS脚本使用

		webView.setWebChromeClient(new WangWebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// When loading ends the stop button is swapped back for refresh; onPageStarted
				// does the reverse.
				lyRefresh.setVisibility(View.VISIBLE);
				lyBlock.setVisibility(View.GONE);
				refreshButton();
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MyLog.v(TAG,"shouldOverrideUrlLoading   "+url);
				// Each prefix branch strips its prefix and passes the rest on. "matong:" and
				// "external_web:" go to ACTION_VIEW, and "internal_web:" opens a new
				// WebViewActivity. For example, "internal_web:" followed by an address opens that
				// address in a fresh screen.
				if (url.startsWith("matong:")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url.substring("matong:".length(), url.length()));
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.startsWith("external_web:")) { // 外部 浏览器回打开
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url.substring("external_web:".length(), url.length()));
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (url.startsWith("internal_web:")) { //内部webview 打开
					try {
						Intent intent = new Intent(activity, WebViewActivity.class);
						intent.putExtra(WebViewActivity.URL, url.substring("internal_web:".length(), url.length()));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else if (url.startsWith("http:") && !url.endsWith(".apk") && ("www.wangwangpei.com".equals(Uri.parse(url).getHost()) || url.startsWith(getString(R.string.server_url)))) {
					webView.loadUrl(url);
				}else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				MyLog.v(TAG,"shouldOverrideUrlLoading   BEFORD "+url);
				// Returning true for every URL means the WebView never loads a link by itself;
				// each one is handled by the branches above.
				return true;

			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MyLog.v(TAG,"onPageStarted "+url);
				super.onPageStarted(view, url, favicon);
				lyRefresh.setVisibility(View.GONE);
				lyBlock.setVisibility(View.VISIBLE);
				refreshButton();

				MyLog.v(TAG,"onPageStarted   BEFORD "+url);
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				super.onReceivedSslError(view, handler, error);
			};

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On an error the refresh button is shown so the user can retry, and netError
				// shows the failure.
				lyRefresh.setVisibility(View.VISIBLE);
				lyBlock.setVisibility(View.GONE);
				netError();
				MyLog.i("webview", "onReceivedError");
			};

		});
	}
	/**
	 * The callback is held until onActivityResult answers it for FILECHOOSER_RESULTCODE.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String acceptType) {
		Logger.v("openFileChooserImpl");
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(acceptType);
		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg){
		Logger.v("openFileChooserImplForAndroid5");
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		// This path always asks for images, whatever accept types the page lists.
		contentSelectionIntent.setType("image/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE5);
	}

	class WangWebChromeClient extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

			WebViewActivity.this.openFileChooserImpl(uploadMsg, acceptType);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			WebViewActivity.this.openFileChooserImpl(uploadMsg, "image/*");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			WebViewActivity.this.openFileChooserImpl(uploadMsg, acceptType);
		}


		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			WebViewActivity.this.openFileChooserImplForAndroid5(filePathCallback);
			// Returning true means this activity takes charge of answering filePathCallback.
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the progress bar is hidden; any lower value shows it at that level.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			DialogManager.createMessageDialog(activity, message, "", null).show();
			// cancel() lets the script continue at once, and returning true stops the WebView from
			// showing its own alert.
			result.cancel();
			return true;

		};

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title becomes the screen's title, and the arrows are updated since the
			// history may have changed.
			setCenter(title);
			refreshButton();
		}

	}

	/**
	 * Mirrors canGoBack and canGoForward onto the enabled state of the two arrow icons.
	 */
	private void refreshButton() {
		if (webView.canGoBack()) {
			ivBack.setEnabled(true);
		} else {
			ivBack.setEnabled(false);
		}
		if (webView.canGoForward()) {
			ivForwork.setEnabled(true);
		} else {
			ivForwork.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			// Back and forward are guarded so a tap at either end of the history does nothing.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.webview_forward:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.webview_refresh:
			webView.reload();
			break;
		case R.id.webview_block:
			webView.stopLoading();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// WebRequest sees every result first, whatever the request code.
		webRequest.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE) {

			if (null == mUploadMessage)
				return;
			Uri result = null;
			// A cancelled or empty pick sends null to the page.
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			mUploadMessage.onReceiveValue(result);
			// Cleared after each answer so a stale callback isn't called for a later result.
			mUploadMessage = null;

		}else if(requestCode==FILECHOOSER_RESULTCODE5){
			if(mUploadMessageForAndroid5 == null){
				return;
			}
			Uri result = null;
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}

			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
			} else {
				// Without a pick an empty array is sent, which tells the page nothing was chosen.
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}

			mUploadMessageForAndroid5 =  null;

		}

		// The share manager, when present, also gets every result.
		if (webRequest.shareManager != null) {

			webRequest.shareManager.handleActivittyResult(requestCode, resultCode, data);
		}
	}
}
