/*
 * Shows the user's wallet: a summary panel of totals, fetched again from the server on each
 * resume, and a detail panel holding a paged pull-to-refresh list of transactions. initData
 * fetches one page per call into the shared list that MyAdapter renders, and advances page after
 * each request. A refresh click resets page to 1, so the list is cleared before loading. The
 * detail panel slides over the summary through a button or an upward swipe and slides back down
 * through another button, with setMargin moving layout_main to match. A title-bar button opens a
 * popup of explanatory text over a dimmed window.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Wallet;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class MyWalletActivity extends BaseActivity {

	/**
	 * Summary panel and detail panel; after a slide finishes, one of them is set to GONE.
	 */
	private LinearLayout llMoneyView, llDetailView;
	private FrameLayout flListView;
	private PullToRefreshListView listView;
	/**
	 * Y position of the last ACTION_DOWN, compared on ACTION_UP to detect an upward swipe.
	 */
	private double downY;
	private ImageButton ivReflesh;
	private List<Wallet> list;
	private MyAdapter myAdapter;
	/**
	 * Next page to request; when it is 1, initData empties the list before loading.
	 */
	private int page = 1;
	/**
	 * Empty-state view, inflated on first use and added to flListView by nodata.
	 */
	private View mNodata;
	/**
	 * Spinner for the refresh button, created once in initData and reused on later loads.
	 */
	private RotateAnimation animation;
	private PopupWindow popWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		loading();
		// initView must run before initData, because initData uses list, myAdapter and ivReflesh,
		// which initView creates.
		initView();
		initPopWindow();
		initData();
	}

	/**
	 * Builds the explanation popup once; showPopWindow only displays it. The popup is focusable
	 * and accepts outside touches, so a tap elsewhere can dismiss it, and its dismiss listener
	 * undoes the dimming that showPopWindow applies.
	 */
	private void initPopWindow() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(MyWalletActivity.this.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_pop_wangwangpei, null);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// popWindow消失的同时，将当前窗口背景设置成正常状态
				WindowManager.LayoutParams lp = MyWalletActivity.this.activity.getWindow().getAttributes();
				lp.alpha = 1.0F;
				MyWalletActivity.this.activity.getWindow().setAttributes(lp);
			}
		});
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("说明");
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(R.string.my_wallet_toast);
	}

	private void showPopWindow() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Dims the whole activity window to 70% opacity while the popup is up; the dismiss
		// listener restores it to 1.0.
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		popWindow.showAsDropDown(btnRight, 0, 0);
	}

	/**
	 * Fetches the totals with the stored access token and writes them into the three summary text
	 * views. A response whose code is not 200 shows the server's message as a toast instead.
	 * Network and parse failures are only logged.
	 */
	private void initWalletData() {
		// 初始化我的钱包数据
		RetrofitManager.httpRequest(RetrofitManager.getService().getMyMoneyInfo(UserInfoManager.getAccesstoken()),
				new Subscriber<String>() {

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getInt("code") != 200) {
								MyToast.showText(activity, jsonObject.getString("message"), 0).show();
							} else {
								JSONObject data = jsonObject.getJSONObject("data");
								TextView tvAmount = (TextView) MyWalletActivity.this.findViewById(R.id.tvAmount);
								tvAmount.setText(data.getString("total_money"));
								TextView tvWithdrawal = (TextView) MyWalletActivity.this.findViewById(R.id.tvWithdrawal);
								tvWithdrawal.setText(data.getString("usable_money"));
								TextView tvReceive = (TextView) MyWalletActivity.this.findViewById(R.id.tvReceive);
								tvReceive.setText(data.getString("unclaimed_money"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Loads the page held in page into list. With page 1, the list and the adapter are emptied
	 * first, so a refresh replaces the rows instead of appending to them. The refresh icon spins
	 * until the request ends in rows, an empty result or an error, and each of these paths calls
	 * onCompleted.
	 */
	private void initData() {

		if (page == 1) {
			list.clear();
			myAdapter.notifyDataSetChanged();
		}
		if (animation == null) {
			// 初始化动画
			animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ivReflesh.setAnimation(animation);
			animation.setDuration(500);
			animation.setRepeatCount(Animation.INFINITE);
		}

		// 开启动画
		animation.startNow();

		RetrofitManager.httpRequest(activity,
				RetrofitManager.getService().getMyWalletDetailList(UserInfoManager.getAccesstoken(), 5, page++),
				new TypeToken<List<Wallet>>() {}, new Subscriber<List<Wallet>>() {

					public void onCompleted() {
						animation.cancel();
					}

					@Override
					public void onError(Throwable e) {
						listView.onRefreshComplete();
						e.printStackTrace();
						// Calls onCompleted so the spinner stops on failure too.
						onCompleted();
					}

					@Override
					public void onNext(List<Wallet> t) {
						// An empty page switches to the "no transactions" view only when no rows are loaded.
						if (t == null || t.size() == 0) {
							if (list.size() == 0) {
								nodata();
							}
							listView.onRefreshComplete();
							onCompleted();
							return;
						}
						// Hides the empty-state view before the new rows are appended.
						showContent();
						list.addAll(t);
						myAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						onCompleted();
					}
				});
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the totals are requested again each time the screen returns to
		// the foreground, including after the screens started from onClick.
		initWalletData();
	}

	/** 初始化View */
	private void initView() {
		findViewById(R.id.flArrowTop).setOnClickListener(this);
		findViewById(R.id.flArrowDown).setOnClickListener(this);
		findViewById(R.id.btnWithdrawal).setOnClickListener(this);
		findViewById(R.id.btnReceive).setOnClickListener(this);
		ivReflesh = (ImageButton) findViewById(R.id.ivReflesh);
		ivReflesh.setOnClickListener(this);
		findViewById(R.id.tvCard).setOnClickListener(this);

		setRightBtn(R.drawable.icon_wenhao);
		setCenter("我的钱包");
		setLeftBtn("");

		llMoneyView = (LinearLayout) findViewById(R.id.llMoneyView);
		llDetailView = (LinearLayout) findViewById(R.id.llDetailView);
		flListView = (FrameLayout) findViewById(R.id.flListView);
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		// Any type extra other than -1 opens the screen straight into the detail panel with the
		// summary hidden.
		int type = getIntent().getIntExtra("type", -1);
		if (type != -1) {
			llMoneyView.setVisibility(View.GONE);
			llDetailView.setVisibility(View.VISIBLE);
		}

		listView.setPullToRefreshOverScrollEnabled(true);
		// Only pull-up is handled, and it loads the next page. Pull-down does nothing; a full
		// reload goes through the refresh button.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
		list = new ArrayList<Wallet>();
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

	}

	/**
	 * Shows the empty-state view in place of the list and hides the base class's loading,
	 * network-error and no-data views.
	 */
	public void nodata() {
		if (mNodata == null) {
			mNodata = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
			TextView tv_nodata = (TextView) mNodata.findViewById(R.id.tv_nodata);
			tv_nodata.setText("暂无交易明细");
		}
		try {
			// On later calls mNodata already has a parent, so addView throws and the catch leaves
			// the existing attachment in place.
			flListView.addView(mNodata, -1, -1);
		} catch (Throwable e) {

			e.printStackTrace();
		}
		mNodata.setVisibility(View.VISIBLE);

		if (vLoading != null) vLoading.setVisibility(View.GONE);
		if (vNetworkError != null) vNetworkError.setVisibility(View.GONE);
		if (vNodata != null) vNodata.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Reverses nodata: the base content is shown, the empty-state view is hidden and the list is
	 * made visible.
	 */
	public void showContent() {
		super.showContent();
		if (mNodata != null) mNodata.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 当触摸点按下
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();// 记录按下位置
			break;
		case MotionEvent.ACTION_UP:
			// An upward swipe of more than 100 pixels while the detail panel is hidden opens the
			// details and consumes the event. For example, down at 600 and up at 450 gives 150,
			// which opens the panel.
			if (downY - event.getY() > 100 && llDetailView.getVisibility() == View.GONE) {
				pullUpAnimate();
				return true;
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	protected void hiddenPopWindow() {
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCard:// 查看银行卡
			startActivity(new Intent(activity, MyBandCardActivity.class));
			break;
		case R.id.btnWithdrawal:// 点击提现
			startActivity(new Intent(activity, WithdrawalActivity.class));
			break;
		case R.id.btnReceive:// 点击领取
			startActivity(new Intent(activity, RedPaperActivity.class));
			break;
		case R.id.flArrowTop:// 点击订单箭头
			pullUpAnimate();
			break;
		case R.id.ivReflesh:// 点击刷新订单
			page = 1;
			initData();
			break;
		case R.id.flArrowDown:// 点击订单箭头
			pullDownAnimate();
			break;
		// Returns before hiddenPopWindow, so the popup just shown is not dismissed right away;
		// every other click closes any open popup.
		case R.id.btn_title_right:
			showPopWindow();
			return;
		case R.id.btn_title_left:
			finish();
			break;
		}
		hiddenPopWindow();
	}

	/**
	 * Replaces layout_main's layout params with match-parent params that carry only a top margin
	 * in pixels: 0 while the detail panel is up, and the title height once it goes back down.
	 */
	public void setMargin(float objective) {
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParam.setMargins(0, (int) objective, 0, 0);
		layout_main.setLayoutParams(layoutParam);
		layout_main.invalidate();
	}

	/** 向上滑动的动画 */
	private void pullUpAnimate() {
		// The panel is made visible and raised above the summary before the slide-in, so it draws
		// on top while moving.
		llDetailView.setVisibility(View.VISIBLE);
		llDetailView.bringToFront();
		Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_act_in);
		translateAnimation.setDuration(200);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation anim) {}

			public void onAnimationRepeat(Animation anim) {}

			// When the slide ends, the summary is hidden and either the list or the empty-state
			// view is shown, depending on whether any rows have loaded.
			public void onAnimationEnd(Animation anim) {
				setMargin(0);
				llMoneyView.setVisibility(View.GONE);
				if (list.size() == 0) {
					nodata();
				} else {
					showContent();
				}
			}
		});
		llDetailView.startAnimation(translateAnimation);
	}

	private void pullDownAnimate() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_act_out);
		animation.setDuration(200);
		// The margin is restored before the animation starts. The summary reappears at the start
		// of the animation, and the detail panel is hidden only at its end.
		setMargin(layout_title.getHeight());
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
				llMoneyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {}

			@Override
			public void onAnimationEnd(Animation anim) {
				llDetailView.setVisibility(View.GONE);
			}
		});
		llDetailView.startAnimation(animation);
	}

	/**
	 * Renders list rows and reuses recycled views through ViewHolder. Status sets the type label
	 * and the coloured status text, while time, balance and amount are copied as given.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_wallet_details, parent, false);
				holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
				holder.tvTypeDetails = (TextView) convertView.findViewById(R.id.tvTypeDetails);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvBalance = (TextView) convertView.findViewById(R.id.tvBalance);
				holder.tvIncome = (TextView) convertView.findViewById(R.id.tvIncome);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Wallet wallet = list.get(position);
			switch (wallet.getStatus()) {
			case 1:// 收入，未领取
				holder.tvTypeDetails.setText("未领取");
				holder.tvTypeDetails.setTextColor(getResources().getColor(R.color.red));
				holder.tvType.setText("收入");
				break;
			case 2:// 收入，已领取
				holder.tvTypeDetails.setText("交易成功");
				holder.tvTypeDetails.setTextColor(getResources().getColor(R.color.green));
				holder.tvType.setText("收入");
				break;
			case 3:// 提现，打款中
				holder.tvTypeDetails.setText("打款中");
				holder.tvTypeDetails.setTextColor(getResources().getColor(R.color.red));
				holder.tvType.setText("提现");
				break;
			case 4:// 提现，成功
				holder.tvTypeDetails.setText("交易成功");
				holder.tvTypeDetails.setTextColor(getResources().getColor(R.color.green));
				holder.tvType.setText("提现");
				break;
			}
			holder.tvTime.setText(wallet.getModify_time());
			holder.tvBalance.setText(wallet.getBalance());
			holder.tvIncome.setText(wallet.getMoney());
			return convertView;
		}

		private class ViewHolder {
			TextView tvType, tvTypeDetails, tvTime, tvBalance, tvIncome;
		}

	}

}
