/*
 * Shows a two-page wallet screen: a ViewPager holding two MoneyChildFragment pages, with two
 * ColorTextView tabs above it and an indicator view, vItem, that slides under them. While a swipe
 * is in progress, the page-scroll callback moves vItem and splits a progress value between the two
 * tabs. Tapping a tab switches the page. The right title button drops down a popup explaining the
 * screen. The starting page comes from the "MONEY_CURRENTITEM" intent extra.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.fragments.MoneyChildFragment;
import com.garravex.wangwangpei.widget.ColorTextView;

public class MoneyActivity extends BaseActivity {
	@Bind(R.id.btn_money_title_left)
	Button btnMoneyTitleLeft;
	@Bind(R.id.btn_money_title_right)
	Button btnMoneyTitleRight;
	@Bind(R.id.v_item)
	View vItem;
	@Bind(R.id.remain_money)
	ColorTextView remainMoney;
	@Bind(R.id.total_money)
	ColorTextView totalMoney;
	@Bind(R.id.vp_money)
	ViewPager vpMoney;

	private PopupWindow popWindow;
	private int currentitem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedTitle = false;
		setContentView(R.layout.activity_money);
		// The extra defaults to 0 when it is absent, and only the value 1 opens the second page.
		currentitem = getIntent().getIntExtra("MONEY_CURRENTITEM", 0);
		// Binding must follow setContentView, because the ids are looked up in the layout that
		// call inflates.
		ButterKnife.bind(this);

		remainMoney.setDirection(1);
		totalMoney.setDirection(0);

		// The activity itself is the click listener, and onClick dispatches on the view id.
		btnMoneyTitleLeft.setOnClickListener(this);
		btnMoneyTitleRight.setOnClickListener(this);
		remainMoney.setOnClickListener(this);
		totalMoney.setOnClickListener(this);

		vpMoney.setAdapter(new ListPaperAdapter(getSupportFragmentManager()));
		vpMoney.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int arg2) {
				// The indicator offset is its own width scaled by the swipe fraction. For example,
				// a 200px-wide vItem at offset 0.5 moves 100px.
				int pix = (int) (vItem.getWidth() * positionOffset);
				vItem.setTranslationX(pix);
				// Position 1 is the last page, so the indicator is pinned one full width to the
				// right.
				if (position == 1) {
					vItem.setTranslationX(vItem.getWidth());
				}
				// This is skipped when the pager has settled on page 1 (offset 0, position 1), so
				// the tabs keep the progress set for that page. For example, position 0 at offset
				// 0.25 gives remainMoney 0.75 and totalMoney 0.25.
				if (positionOffset > 0 || position == 0) {
					remainMoney.setProgress(1 - positionOffset);
					totalMoney.setProgress(positionOffset);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Progress is set explicitly here, because the check in onPageScrolled skips the settled
		// state at position 1.
		if (currentitem == 1) {
			vpMoney.setCurrentItem(1);
			remainMoney.setProgress(0);
			totalMoney.setProgress(1);
		}

		initPopWindow();
	}

	/**
	 * The popup is built once in onCreate and reused each time showPopWindow runs.
	 */
	private void initPopWindow() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View popWindowView = inflater.inflate(R.layout.layout_pop_wangwangpei, null);

		popWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		// The background drawable is set together with outside-touch handling, because a
		// PopupWindow needs a background for outside touches to dismiss it on older platform
		// versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		((TextView) popWindowView.findViewById(R.id.tvTitle)).setText("说明");
		((TextView) popWindowView.findViewById(R.id.tvContent)).setText(R.string.my_wallet_toast);
	}

	private void showPopWindow() {
		// The window alpha is kept at fully opaque before the popup is anchored under the right
		// title button.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
		popWindow.showAsDropDown(btnMoneyTitleRight, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_money_title_left:
			finish();
			break;
		case R.id.btn_money_title_right:
			showPopWindow();
			break;
		case R.id.remain_money:
			vpMoney.setCurrentItem(0);
			break;
		case R.id.total_money:
			vpMoney.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Supplies exactly two pages. FragmentPagerAdapter calls getItem only when no fragment is
	 * already stored for a position.
	 */
	public class ListPaperAdapter extends FragmentPagerAdapter {
		FragmentManager fm;

		public ListPaperAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// The "item" argument is the reverse of the position: page 0 gets 1 and page 1 gets 0.
			if (position == 0) {
				f = new MoneyChildFragment();
				Bundle b = new Bundle();
				b.putInt("item", 1);
				f.setArguments(b);
			} else if (position == 1) {
				f = new MoneyChildFragment();
				Bundle b = new Bundle();
				b.putInt("item", 0);
				f.setArguments(b);
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cast holds because getItem only ever creates MoneyChildFragment instances.
			MoneyChildFragment f = (MoneyChildFragment) super.instantiateItem(container, position);
			return f;
		}
	}
}
