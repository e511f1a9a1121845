/*
 * Full-screen dialog listing MyMatchDomain entries in a pull-to-refresh list. Only the close icon
 * dismisses it, since back presses and outside taps are disabled. setList replaces the rows shown
 * by the adapter.
 */
package com.garravex.wangwangpei.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.WpMatchDialogAdatper;
import com.garravex.wangwangpei.domain.MyMatchDomain;

import java.util.ArrayList;
import java.util.List;

public class WpMathcDialog extends Dialog{
	public PullToRefreshListView listView;
	/**
	 * The adapter is built with this list object, so setList refills it in place instead of
	 * assigning a new list.
	 */
	public List<MyMatchDomain> datas = new ArrayList<MyMatchDomain>();
	public WpMatchDialogAdatper adapter;
	public WpMathcDialog(Context context) {
		super(context, R.style.wangDialog_alpha);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Window window = getWindow();
		window.setContentView(R.layout.dialog_wp_matched);
		WindowManager.LayoutParams l = window.getAttributes();
		l.width = WindowManager.LayoutParams.MATCH_PARENT;
		l.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(l);
		listView = (PullToRefreshListView) window.findViewById(R.id.listView);
		window.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The adapter also receives this dialog, alongside the context and rows.
		adapter = new WpMatchDialogAdatper(context, datas, this);
		listView.setAdapter(adapter);
	}

	/**
	 * Copies the caller's elements into datas and then notifies the adapter. Later changes to the
	 * caller's list are not shown until setList runs again.
	 */
	public void setList(List<MyMatchDomain> list) {
		datas.clear();
		datas.addAll(list);
		adapter.notifyDataSetChanged();
	}
}
