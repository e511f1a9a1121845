/*
 * Two-tab screen whose ViewPager holds two LiaoListChildFragment lists for the current user, with
 * "item" set to 1 and 2. Each tab label moves the pager to its page on click. While dragging, the
 * page listener slides the vItem indicator and cross-fades the tab label colors. The second tab's
 * label shows the "wait" count passed in the intent.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.fragments.LiaoListChildFragment;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;

public class MeTalkActivity extends BaseActivity {

	@Bind(R.id.v_item) View vItem;
	@Bind(R.id.tv_peiliao) ColorTextView tvLiu;
	@Bind(R.id.tv_qiuliao) ColorTextView tvWangActivity;
	@Bind(R.id.vp_liulist) ViewPager vpLiulist;
	public int wait;

	ArrayList<Fragment> fList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNeedTitle = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_talk);
		ButterKnife.bind(this);

		// The back button is handled by onClick below, which finishes the activity.
		findViewById(R.id.btn_title_left_talk).setOnClickListener(this);

		tvLiu.setDirection(1);
		tvWangActivity.setDirection(0);
		// wait defaults to 0 when the extra is absent, which gives the label without a count.
		wait = getIntent().getIntExtra("wait", 0);

		setWait(wait);

		vpLiulist.setAdapter(new ListPaperAdapter(getSupportFragmentManager()));

		vpLiulist.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator moves by its own width times the drag offset; a width of 200 at
				// offset 0.25 moves it 50 pixels, and page 1 pins it at one full width.
				int xoff = (int) (vItem.getWidth() * positionOffset);
				vItem.setTranslationX(xoff);
				if (position == 1) {
					vItem.setTranslationX(vItem.getWidth());
				}

				// Cross-fades the two tab colors while dragging. This is skipped at offset 0 on page 1.
				if (positionOffset > 0 || position == 0) {
					// The two progress values always sum to 1; at offset 0.25 the first tab gets
					// 0.75 and the second 0.25.
					tvLiu.setProgress(1 - positionOffset);
					tvWangActivity.setProgress(positionOffset);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Public so the count can be updated later; a wait of 3 shows "我想聊天(3)", and zero or less
	 * shows the plain label.
	 */
	public void setWait(int wait) {
		if (wait > 0) {
			tvWangActivity.setText("我想聊天(" + wait + ")");
		} else {
			tvWangActivity.setText("我想聊天");
		}
	}

	@OnClick(R.id.tv_peiliao)
	void liu() {
		vpLiulist.setCurrentItem(0);
	}

	@OnClick(R.id.tv_qiuliao)
	void wangActivity() {
		vpLiulist.setCurrentItem(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left_talk:
				finish();
				break;
		}
	}

	/**
	 * Caches each fragment in fList on first request, so later getItem calls return the same
	 * instances instead of building new ones.
	 */
	public class ListPaperAdapter extends FragmentStatePagerAdapter {

		FragmentManager fm;

		public ListPaperAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;

			if (position == 0) {
				if (fList.size() == 0) {
					f = new LiaoListChildFragment();
					Bundle b = new Bundle();
					b.putInt("item", 1);
					b.putInt("uid", UserInfoManager.getUserInfo(activity).getUid());
					f.setArguments(b);
					fList.add(f);
				}
				f = fList.get(0);
			} else if (position == 1) {
				if (fList.size() > 1) {
					f = fList.get(1);
				} else {
					f = new LiaoListChildFragment();
					Bundle b = new Bundle();
					b.putInt("item", 2);
					b.putInt("uid", UserInfoManager.getUserInfo(activity).getUid());
					f.setArguments(b);
					fList.add(f);
				}
			}
			return f;
		}

		@Override
		public int getCount() {
			// Always exactly two pages, matching the two tab labels.
			return 2;
		}

	}

}
