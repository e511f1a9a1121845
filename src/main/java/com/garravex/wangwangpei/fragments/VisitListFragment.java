/*
 * Shows one of two visit lists chosen by the type constructor argument: 0 requests getViewMeList,
 * any other value getMyViewList, 30 entries per page. Pulling down and a matching broadcast both
 * reload page 1 and replace the adapter contents, while pulling up appends the next page and a
 * failure rolls page back. The receiver is registered in onCreateView and unregistered in
 * onDestroy.
 */
package com.garravex.wangwangpei.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.VisitListAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.VisitList;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 访问列表
 */
@SuppressLint("ValidFragment")
public class VisitListFragment extends BaseFragment {
	private PullToRefreshListView view;
	private VisitListAdapter mAdapter;
	private int page = 1;//页面索引
	private BroadcastReceiver receiver;
	private int type=0;//0表示谁看过我的，1表示我看过谁

	public VisitListFragment(){
	}

	/**
	 * type lives only in a field, not in the arguments, so an instance re-created through the
	 * no-argument constructor reverts to type 0; TAG gains "_" and the type, for example "_1".
	 */
	public VisitListFragment(int type){
		this.type=type;
		TAG+="_"+type;
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter starts empty and is filled only through getData's callbacks.
		mAdapter=new VisitListAdapter(getActivity(), new ArrayList<VisitList>());
		view=(PullToRefreshListView)inflater.inflate(R.layout.layout_listview,null);
		isNeedTitle=false;
		isNeedTitle=false;
		addTitle(view);
		loading();
		view.setAdapter(mAdapter);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getData();
			}
		});
		// The "com.garravex.broadcast.myVisit" broadcast reloads the list from page 1.
		if(receiver!=null){
			activity.unregisterReceiver(receiver);
		}
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.garravex.broadcast.myVisit")){
					page=1;
					getData();
				}
			}
		};
		activity.registerReceiver(receiver, new IntentFilter("com.garravex.broadcast.myVisit"));
		getData();
		return title;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView, so the receiver is not left registered with
		// the activity.
		activity.unregisterReceiver(receiver);
		receiver=null;
	}
	@Override
	public void nodata() {
		super.nodata();
		Button button=(Button)title.findViewById(R.id.btn_nodata);
		TextView view=(TextView)title.findViewById(R.id.tv_nodata);
		button.setVisibility(View.GONE);

	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 30 is the page size sent with the current page index.
	 */
	private void getData() {
		Observable<ResponseBody> observable=null;
		if(type==0){
			observable=RetrofitManager.getService().getViewMeList(UserInfoManager.getAccesstoken(), 30, page);
		}else{
			observable=RetrofitManager.getService().getMyViewList(UserInfoManager.getAccesstoken(), 30, page);
		}
		RetrofitManager.httpRequest(this, observable, new TypeToken<List<VisitList>>(){}, new Subscriber<List<VisitList>>() {
			@Override
			public void onCompleted() {
				view.onRefreshComplete();
			}
			@Override
			public void onError(Throwable e) {
				// Rolls back a pull-up increment so the next pull-up requests the same page again;
				// page 1 is never lowered.
				view.onRefreshComplete();
				if(page>1){
					page--;
				}
			}
			@Override
			public void onNext(List<VisitList> visitList) {
				// A null result keeps the current rows, and a page-1 result replaces them rather
				// than appending.
				if(visitList!=null){
					if (page == 1) {
						mAdapter.clearList();
					}
					mAdapter.addList(visitList);
				}
			}
		},false,page);
	}
}
