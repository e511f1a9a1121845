/*
 * Keeps a header, and an optional bar below it, floating over a pager of list fragments, and moves
 * both up as the shown page's list scrolls. Each fragment is registered with this view as its
 * ScrollHolder together with its page index, and is given a placeholder height equal to header
 * plus bar. Scroll reports are acted on only for the current page: they shift the header and bar
 * by the list's scroll, capped at the header height, so the bar ends up at the top. When the page
 * changes, the new list is scrolled to match where the header stands. Fragments arrive through the
 * nested builder, whose notifyData installs them and the pager adapter.
 */
package com.garravex.wangwangpei.widget.StickyHeaderViewPager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.garravex.wangwangpei.widget.NoScrollViewPager;
import com.garravex.wangwangpei.widget.StickyHeaderViewPager.scroll.ScrollHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * StickHeaderViewPager <br/>
 * <p>
 * Its first child is the header, its second (optional) child the bar that sticks to the top. The
 * pages are StickHeaderListFragments shown in a ViewPager behind both. As the current page's list
 * scrolls, the header scrolls up with it until only the sticky bar is left at the top.
 */
public class StickHeaderViewPager extends StickHeaderLayout implements ScrollHolder {

	private View headerView;
	private View stickView;
	private NoScrollViewPager viewPager;
	private List<StickHeaderListFragment> fragments = new ArrayList<StickHeaderListFragment>();
	private int headerHeight;
	private int stickHeight;

	public StickHeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new NoScrollViewPager(context);
		// FragmentPagerAdapter adds its fragments into the container with this id, so a pager
		// built in code needs a generated one.
		viewPager.setId(View.generateViewId());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				syncPage(position);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children from XML exist only after inflation: index 0 is taken as the header and index
		// 1, if present, as the bar.
		headerView = getChildAt(0);
		if (getChildCount() > 1) {
			stickView = getChildAt(1);
		}
		// Inserted at index 0 so the pager is drawn first and the header and bar overlay it; the
		// child references were taken before this shifted their indices.
		addView(viewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public NoScrollViewPager getViewPager() {
		return viewPager;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header is pinned at top 0 and the bar directly under it after the normal layout;
		// scrolling never moves them here, only through translationY.
		super.onLayout(changed, l, t, r, b);
		int height = headerView.getMeasuredHeight();
		headerView.layout(headerView.getLeft(), 0, headerView.getRight(), height);
		int stick = 0;
		if (stickView != null) {
			stick = stickView.getMeasuredHeight();
			stickView.layout(stickView.getLeft(), height, stickView.getRight(), height + stick);
		}
		// Only a size change pushes a new placeholder height, e.g. a 200 px header and 48 px bar
		// give 248 px for every fragment.
		if (height != headerHeight || stick != stickHeight) {
			headerHeight = height;
			stickHeight = stick;
			// The lists' header rows change size outside of this layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					// The runnable reads the fields when it runs, so it sends the latest sizes
					// even if several layouts came first.
					for (StickHeaderListFragment fragment : fragments) {
						fragment.setPlaceHolderHeight(headerHeight + stickHeight);
					}
				}
			});
		}
	}

	/**
	 * Replaces the page list, gives each fragment its index so its scroll reports can be matched
	 * against the pager's current item, and passes the current placeholder height; before the
	 * first layout that is 0, and onLayout later sends the real value.
	 */
	private void setFragments(FragmentManager fragmentManager, final List<StickHeaderListFragment> list) {
		fragments.clear();
		fragments.addAll(list);
		for (int i = 0; i < fragments.size(); i++) {
			fragments.get(i).setScrollHolder(this, i);
			fragments.get(i).setPlaceHolderHeight(headerHeight + stickHeight);
		}
		// The adapter reads the shared fragments field, so it always serves the list installed
		// here.
		viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
	}

	/**
	 * Puts a newly shown page's list where the header stands now, so the header does not jump.
	 */
	private void syncPage(int position) {
		ListView listView = fragments.get(position).getScrollView();
		if (listView == null) {
			return;
		}
		// How far the header is pushed up now, from 0 to headerHeight.
		int offset = (int) -headerView.getTranslationY();
		int scrollY = getListScrollY(listView);
		// Skips when list and header already agree, or when both are at or past the collapsed
		// point; e.g. header offset 120 and a list at 0 puts the list's first row 120 px above the
		// top.
		if (scrollY != offset && (scrollY < headerHeight || offset < headerHeight)) {
			listView.setSelectionFromTop(0, -offset);
		}
	}

	/**
	 * While the first row is on screen, the scroll distance is minus that row's top; once it has
	 * scrolled off, or the list has no child views, headerHeight is returned, which adjustScroll
	 * treats as fully collapsed.
	 */
	private int getListScrollY(AbsListView view) {
		View first = view.getChildAt(0);
		if (view.getFirstVisiblePosition() == 0 && first != null) {
			return -first.getTop();
		}
		return headerHeight;
	}

	@Override
	public void onScrollViewScroll(ScrollView scrollView, int x, int y, int oldX, int oldY, int screen) {
		// Reports from pages not on screen are dropped, so only the visible list moves the header.
		if (screen == viewPager.getCurrentItem()) {
			adjustScroll(headerHeight, y);
		}
	}

	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int screen) {
		if (screen == viewPager.getCurrentItem()) {
			adjustScroll(headerHeight, getListScrollY(view));
		}
	}

	/**
	 * Moves the header and the sticky bar up by firstVisibleY, at most by scrollHeight.
	 */
	@Override
	public void adjustScroll(int scrollHeight, int firstVisibleY) {
		// Example with scrollHeight 200: firstVisibleY 80 gives -80, 300 gives -200, and a
		// negative value gives 0. Header and bar get the same shift, so the bar stays under the
		// header.
		float translationY = -Math.max(0, Math.min(firstVisibleY, scrollHeight));
		headerView.setTranslationY(translationY);
		if (stickView != null) {
			stickView.setTranslationY(translationY);
		}
	}

	/**
	 * Collects a fragment manager and fragments, then hands both to the view; notifyData passes on
	 * whatever manager was set, so set it first.
	 */
	public static class StickHeaderViewPagerBuilder {

		private StickHeaderViewPager stickHeaderViewPager;
		private FragmentManager fragmentManager;
		private List<StickHeaderListFragment> fragments = new ArrayList<StickHeaderListFragment>();

		private StickHeaderViewPagerBuilder(StickHeaderViewPager stickHeaderViewPager) {
			this.stickHeaderViewPager = stickHeaderViewPager;
		}

		public static StickHeaderViewPagerBuilder stickTo(StickHeaderViewPager stickHeaderViewPager) {
			return new StickHeaderViewPagerBuilder(stickHeaderViewPager);
		}

		public StickHeaderViewPagerBuilder setFragmentManager(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
			return this;
		}

		public StickHeaderViewPagerBuilder addScrollFragments(StickHeaderListFragment... fragments) {
			// Fragments pile up over calls; notifyData copies the list into the view, so later
			// additions reach it only after another notifyData.
			this.fragments.addAll(Arrays.asList(fragments));
			return this;
		}

		public void notifyData() {
			stickHeaderViewPager.setFragments(fragmentManager, fragments);
		}
	}
}
