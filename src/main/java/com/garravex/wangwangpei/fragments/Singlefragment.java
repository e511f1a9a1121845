/*
 * Hosts SingleListFragment in its layout and adds no behaviour of its own.
 */
package com.garravex.wangwangpei.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseFragment;

/**
 * 首页单身tab: 承载单身列表SingleListFragment
 */
public class Singlefragment extends BaseFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		isNeedTitle = false;
		View view = inflater.inflate(R.layout.fragment_single, container, false);
		addTitle(view);
		// The child fragment manager restores its fragments along with the view, so this check
		// keeps the list from being added twice.
		if (getChildFragmentManager().findFragmentById(R.id.layout_single_list) == null) {
			getChildFragmentManager().beginTransaction().add(R.id.layout_single_list, new SingleListFragment()).commit();
		}
		return title;
	}

	/**
	 * Nothing in this class registers this listener, so there is nothing for it to handle.
	 */
	@Override
	public void onClick(View v) {
	}
}
