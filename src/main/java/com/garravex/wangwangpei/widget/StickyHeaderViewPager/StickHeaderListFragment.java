package com.garravex.wangwangpei.widget.StickyHeaderViewPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garravex.wangwangpei.widget.StickyHeaderViewPager.scroll.ScrollHolder;

/**
 * A page of StickHeaderViewPager holding a list. The list starts with an empty header row as tall
 * as the pager's header, so its first real row sits below the header, and it reports its scrolling
 * to the pager so the header follows. Subclasses fill the list in bindData.
 */
public abstract class StickHeaderListFragment extends Fragment {

	private int layoutId;
	private String title;
	private ListView listView;
	private View placeHolderView;
	private int placeHolderHeight;
	private ScrollHolder scrollHolder;
	private int screen;

	public StickHeaderListFragment() {
	}

	/**
	 * layoutId is a layout holding a ListView with the id android.R.id.list.
	 */
	public StickHeaderListFragment(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		if (layoutId != 0) {
			view = inflater.inflate(layoutId, container, false);
			listView = (ListView) view.findViewById(android.R.id.list);
		} else {
			listView = new ListView(getContext());
			view = listView;
		}
		placeHolderView = new View(getContext());
		placeHolderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, placeHolderHeight));
		listView.addHeaderView(placeHolderView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollHolder != null) {
					scrollHolder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, screen);
				}
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindData();
	}

	public ListView getScrollView() {
		return listView;
	}

	void setScrollHolder(ScrollHolder scrollHolder, int screen) {
		this.scrollHolder = scrollHolder;
		this.screen = screen;
	}

	void setPlaceHolderHeight(int height) {
		placeHolderHeight = height;
		if (placeHolderView != null) {
			ViewGroup.LayoutParams params = placeHolderView.getLayoutParams();
			params.height = height;
			placeHolderView.setLayoutParams(params);
		}
	}

	/**
	 * Called once the list exists: set its adapter and load the data here.
	 */
	public abstract void bindData();
}
