/*
 * Base list adapter that keeps a context, an inflater built from it, and the item list. Count,
 * item and id all come from that list, and subclasses supply getView. addList and clearList change
 * the list in place and then call notifyDataSetChanged so the attached view redraws.
 */
package com.garravex.wangwangpei.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表adapter: 持有context与数据list, 子类实现getView
 */
public abstract class BaseGenericAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected LayoutInflater mInflater;

	public BaseGenericAdapter(Context context, List<T> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// A null list becomes a new empty ArrayList. Any other list is kept by reference, so the
		// caller and the adapter see each other's edits, and the list must be modifiable for
		// addList and clearList to work.
		this.list = list == null ? new ArrayList<T>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	/**
	 * 追加数据并刷新
	 */
	public void addList(List<T> data) {
		if (data != null) {
			list.addAll(data);
		}
		// Called even when data is null, so a null argument still triggers a redraw.
		notifyDataSetChanged();
	}

	/**
	 * 清空数据并刷新
	 */
	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}
}
