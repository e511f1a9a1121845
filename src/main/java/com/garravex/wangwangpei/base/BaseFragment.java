/*
 * Gives every fragment a root view with an optional title bar and one content frame, then swaps
 * loading, no-data and network-error overlays in and out of that frame. onCreate builds the root:
 * a bare FrameLayout when toRemoveTitlebar is set, otherwise layout_main with its title bar and
 * content frame. A subclass then passes its content to addTitle, which attaches it and looks up
 * the title widgets. The title setters need addTitle to have run first. The overlay methods
 * inflate each overlay on first use and switch views by visibility and z-order.
 */
package com.garravex.wangwangpei.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.garravex.wangwangpei.R;

/**
 * 所有fragment的基类，提供标题栏、加载、无数据和网络错误页面
 */
public abstract class BaseFragment extends RxFragment implements View.OnClickListener {
	/**
	 * Root view that addTitle returns: the whole inflated layout_main, or the bare FrameLayout
	 * itself when there is no title bar.
	 */
	protected View title;
	/**
	 * Overlays are added to main on first use and stay null until then; showContent detaches them
	 * and sets them back to null.
	 */
	public View vContent, vLoading, vNetworkError, vNodata;
	/**
	 * Resolves to the concrete subclass's simple name and serves as the page name in the analytics
	 * calls in onResume and onPause.
	 */
	protected String TAG = this.getClass().getSimpleName();
	protected RxFragmentActivity activity;
	protected RelativeLayout titlebar;
	protected Button btnLeft, btnRight;
	protected TextView tvTitle;
	protected FrameLayout main;
	protected boolean isNeedTitle = true;
	/**
	 * onCreate reads this flag, so a subclass must set it before super.onCreate runs for it to
	 * have any effect.
	 */
	protected boolean toRemoveTitlebar;// 是否移除标题栏
	protected BaseFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (RxFragmentActivity) getActivity();
		fragment = this;
		// Every later method that adds views to main relies on this branch having run, since main
		// is only assigned here.
		if (activity != null) {
			if (toRemoveTitlebar) {
				main = new FrameLayout(activity);
				main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// Root and content frame are the same view here, so titlebar stays null and
				// initView can only find title widgets inside the content added later.
				title = main;
			} else {
				title = View.inflate(getActivity(), R.layout.layout_main, null);
				titlebar = (RelativeLayout) title.findViewById(R.id.layout_title);
				main = (FrameLayout) title.findViewById(R.id.layout_main);
			}
		}
	}

	/**
	 * 默认添加标题栏
	 */
	public View addTitle(int layoutRes) {
		// Inflating with a null parent drops the XML root's layout params; addView then applies
		// MATCH_PARENT in both directions.
		addTitle(View.inflate(getActivity(), layoutRes, null));
		return title;
	}

	public View addTitle(View view) {
		// Only hides the bar; it stays in layout_main and is never removed.
		if (isNeedTitle != true) {
			if (titlebar != null)
				titlebar.setVisibility(View.GONE);
		}
		vContent = view;
		main.addView(vContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Runs after the content is attached, so the lookups search the title bar and the content
		// layout alike.
		initView();
		return title;
	}

	private void initView() {
		tvTitle = (TextView) title.findViewById(R.id.tv_title_center);
		btnLeft = (Button) title.findViewById(R.id.btn_title_left);
		btnRight = (Button) title.findViewById(R.id.btn_title_right);
	}

	/**
	 * loading布局
	 */
	public void loading() {
		if (vContent != null)
			vContent.setVisibility(View.GONE);
		if (vNetworkError != null)
			vNetworkError.setVisibility(View.GONE);
		if (vNodata != null)
			vNodata.setVisibility(View.GONE);
		// Inflated once and reused until showContent removes it.
		if (vLoading == null) {
			vLoading = LayoutInflater.from(activity).inflate(R.layout.layout_loading, null);
			main.addView(vLoading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			vLoading.setVisibility(View.VISIBLE);
		} else {
			vLoading.setVisibility(View.VISIBLE);
		}
		// Moves the overlay to the end of main's child order so it draws over the other children.
		vLoading.bringToFront();
	}

	public boolean isLoading() {
		// False both before the first loading() and after showContent has removed the overlay.
		return vLoading == null ? false : vLoading.getVisibility() == View.VISIBLE;
	}

	/**
	 * 无数据布局
	 */
	public void nodata() {
		if (vContent != null)
			vContent.setVisibility(View.GONE);
		if (vNetworkError != null)
			vNetworkError.setVisibility(View.GONE);
		if (vLoading != null)
			vLoading.setVisibility(View.GONE);
		// Creates and attaches the default no-data layout if none exists yet, provided activity is
		// set.
		initNoDataView();
		if (vNodata != null)
			vNodata.setVisibility(View.VISIBLE);
		vNodata.bringToFront();
	}

	/**
	 * 网络错误布局
	 */
	public void netError() {
		if (vContent != null)
			vContent.setVisibility(View.GONE);
		if (vLoading != null)
			vLoading.setVisibility(View.GONE);
		if (vNodata != null)
			vNodata.setVisibility(View.GONE);
		if (vNetworkError == null) {
			vNetworkError = LayoutInflater.from(activity).inflate(R.layout.layout_error, null);
			main.addView(vNetworkError, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		vNetworkError.setVisibility(View.VISIBLE);
		vNetworkError.bringToFront();
	}

	/**
	 * Overlays are detached, not just hidden, so the next loading, nodata or netError inflates
	 * fresh ones. Custom text, image, button or a view set through setNoDataView is lost and must
	 * be set again.
	 */
	public void showContent() {
		if (vContent != null) {
			vContent.setVisibility(View.VISIBLE);
			vContent.bringToFront();
		}
		if (vNetworkError != null) {
			vNetworkError.setVisibility(View.GONE);
			main.removeView(vNetworkError);
			vNetworkError = null;
		}
		if (vLoading != null) {
			vLoading.setVisibility(View.GONE);
			main.removeView(vLoading);
			vLoading = null;
		}
		if (vNodata != null) {
			vNodata.setVisibility(View.GONE);
			main.removeView(vNodata);
			vNodata = null;
		}
	}

	/**
	 * 将标题栏的左侧按钮设置为返回按钮，使用默认布局
	 */
	public void setLeftBtn(String s) {
		// btnLeft is only assigned by initView, so addTitle must have run before this.
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(s);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
	}

	/**
	 * 设置标题栏的左侧按钮，自定义布局；listener为空时作为返回按钮
	 */
	public void setLeftBtn(String s, int drawableLeft, int drawableTop, int drawableRight, int drawableBottom,
			View.OnClickListener listener) {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(s);
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
		// Null listener makes the button act as back, the same as the one-argument overload.
		if (listener == null) {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		} else {
			btnLeft.setOnClickListener(listener);
		}
	}

	/**
	 * 将标题栏的右侧按钮设置为文字，使用默认布局
	 */
	public void setRightBtn(String s) {
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(s);
		// Clicks go to this fragment's own onClick from View.OnClickListener, which the subclass
		// implements.
		btnRight.setOnClickListener(this);
		// Null or empty text ends with the button hidden; setRightBtn("") leaves it GONE even
		// though it was made visible above.
		if (TextUtils.isEmpty(s)) {
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 将标题栏的右侧按钮设置为文字，使用自定义布局
	 */
	public void setRightBtn(String s, int drawableLeft, int drawableTop, int drawableRight, int drawableBottom) {
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(s);
		btnRight.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
		btnRight.setOnClickListener(this);
	}

	/**
	 * 将标题栏的右侧按钮设置为图片，使用默认布局
	 */
	public void setRightBtn(int id) {
		btnRight.setVisibility(View.VISIBLE);
		// Text is cleared so that only the right-hand compound drawable shows.
		btnRight.setText("");
		btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
		btnRight.setOnClickListener(this);
	}

	public void onPause() {
		super.onPause();
		// Ends the page started in onResume under the same TAG.
		MobclickAgent.onPageEnd(TAG);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	public void onDestroy() {
		super.onDestroy();
		vNodata = null;
	};

	public void setCenter(String s) {
		// Before addTitle, tvTitle is null and the call does nothing.
		if (tvTitle != null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(s);
		}
	}

	// 刷新网络
	public void refresh() {

	};

	/**
	 * 判断是否有可用网络
	 */
	public boolean isNetWorkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as unavailable.
		return activeNetInfo != null ? activeNetInfo.isAvailable() : false;
	}

	// 设置nodata页面暂无数据下方的图片
	public void setNoDataImageView(int drawableId) {
		initNoDataView();
		// The no-data view in use, including one passed to setNoDataView, must contain img_nodata
		// for this lookup.
		ImageView ivNodata = (ImageView) vNodata.findViewById(R.id.img_nodata);
		ivNodata.setImageResource(drawableId);
	}

	// 设置nodata页面暂无数据下方的文字
	public void setNoDataText(String string) {
		initNoDataView();
		TextView tvNodata = (TextView) vNodata.findViewById(R.id.tv_nodata);
		tvNodata.setVisibility(View.VISIBLE);
		tvNodata.setText(string);
	}

	// 设置nodata页面暂无数据下方的按钮
	public void setNoDataButton(String string, View.OnClickListener onClickListener) {
		initNoDataView();
		Button btnNodata = (Button) vNodata.findViewById(R.id.btn_nodata);
		btnNodata.setVisibility(View.VISIBLE);
		btnNodata.setText(string);
		btnNodata.setOnClickListener(onClickListener);
	}

	// 设置nodata页面自定义布局
	public void setNoDataView(View view) {
		// The second removeView detaches the new view if main already holds it, because addView
		// rejects a view that already has a parent.
		main.removeView(vNodata);
		vNodata = view;
		main.removeView(vNodata);
		main.addView(vNodata, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void initNoDataView() {
		// Without an activity, nothing is inflated and vNodata stays as it was.
		if (vNodata == null && activity != null) {
			vNodata = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
			main.addView(vNodata, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (vNodata != null)
			vNodata.bringToFront();
	}

}
