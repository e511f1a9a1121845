/*
 * Declares scroll callbacks for a ScrollView and an AbsListView, each carrying a screen index,
 * plus adjustScroll, which takes a scroll height and a first visible Y.
 */
package com.garravex.wangwangpei.widget.StickyHeaderViewPager.scroll;

import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollHolder {

	 public void onScrollViewScroll(ScrollView scrollView, int x, int y, int oldX, int oldY, int screen);

	 public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int screen);

	 public void adjustScroll(int scrollHeight, int firstVisibleY);

}
