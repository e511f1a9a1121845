/*
 * Shows the current user's collected posts in a pull-to-refresh list, fetched 20 at a time.
 * onCreate builds the list in code and sets up both pull gestures. Pulling down resets page to 1
 * and pulling up advances it, and either one calls requstData. The response fills the shared list
 * field that the inline adapter reads. Tapping a row opens LiuDetailActivity with a LiuItem that
 * carries only the post's tid. The empty state offers a button that opens MainActivity.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Collect;
import com.garravex.wangwangpei.domain.LiuItem;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class MeCollectActivity extends BaseActivity {
	
	PullToRefreshListView pullToRefreshListView;
	BaseAdapter adapter;
	
	/**
	 * Backing data for the adapter; requstData replaces its contents when page is 1 and appends to
	 * it otherwise.
	 */
	List<Collect> list = new ArrayList<>();
	
	/**
	 * Page size and 1-based page number sent with each request; a failed pull-up steps page back,
	 * so a failed load of page 3 leaves page at 2.
	 */
	int size = 20;
	int page = 1;
	
	/**
	 * Formats each row's creation time as year/month/day.
	 */
	SimpleDateFormat myFmt = new SimpleDateFormat("yyyy/MM/dd");
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// Mode.BOTH enables both gestures: pull-down reloads and pull-up loads the next page.
		pullToRefreshListView = new PullToRefreshListView(activity,PullToRefreshBase.Mode.BOTH,PullToRefreshBase.AnimationStyle.TWEEN);
		
		// -1 is MATCH_PARENT, so the list fills the activity in both directions.
		pullToRefreshListView.setLayoutParams(new FrameLayout.LayoutParams(-1,-1));
		setContentView(pullToRefreshListView);
		
		
		
		loading();
		
		// A divider height of 0 removes the separator lines between rows.
		pullToRefreshListView.getRefreshableView().setDividerHeight(0);
		
		
		setLeftBtn("");
		setCenter("我的收藏");
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page =1;
				requstData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				requstData();
			}
		});
		
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LiuItem item = new LiuItem();
				// Click positions count the list's header views, so the header count is subtracted
				// to index into list; with one header, position 1 maps to list index 0.
				item.setTid(list.get(position - pullToRefreshListView.getRefreshableView().getHeaderViewsCount()).getTid());
				startActivity(new Intent(activity,LiuDetailActivity.class).putExtra("liu", item));
			}
		});
		
		adapter = new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return list.get(position);
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				Holder h;
				if(convertView==null){
					convertView = View.inflate(activity,R.layout.item_me_collect, null);
					
					h = new Holder();
					
					h.init(convertView);
					
					convertView.setTag(h);
					
				}else{
					h = (Holder) convertView.getTag();
				}
				Collect c = list.get(position);
				// The first attachment is the thumbnail; 80dp is converted to pixels for the image
				// URL, giving 160 on a density of 2.0.
				if(c.getAttach().size()>0){
		            
					int widthDp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,80, getResources().getDisplayMetrics());
		            
					GlideManager.glideIntoImageView(activity, ImageUtil.getCustomImageUrl(c.getAttach().get(0),widthDp), h.image);
				}else{
					// Rows without attachments are set to plain white so a recycled row does not
					// keep the previous row's image.
					h.image.setImageDrawable(new ColorDrawable(0xffffffff));
				}
				
				h.title.setText(c.getSubject());
				h.subTitle.setText(c.getDigest());
				// create_time is in seconds; the 1000L factor makes the product long milliseconds,
				// so large timestamps do not overflow int.
				h.time.setText(myFmt.format(new Date(c.getCreate_time()*1000L)));
				
				return convertView;
			}
		};
		
		pullToRefreshListView.setAdapter(adapter);
		
		// Initial load of page 1, made after the adapter is attached.
		requstData();
	}

	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void nodata() {
		// The button label and text are set before super.nodata runs.
		setNoDataButton("去看看");
		setNoDataText("热门帖子很精彩\n不去看看吗？");
		
		findViewById(R.id.btn_nodata).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MainActivity with the extra "page" set to 3.
				startActivity(new Intent(activity,MainActivity.class).putExtra("page", 3));
			}
		});
		super.nodata();
	}

	@Override
	public void setNoDataButton(String message) {
		super.setNoDataButton(message);
	}
	
	
	/**
	 * Caches a row's four views in the row's tag, so recycled rows skip repeated findViewById
	 * lookups.
	 */
	class Holder{
		ImageView image;
		TextView title;
		TextView subTitle;
		TextView time;
		
		void init(View v){
			image = (ImageView) v.findViewById(R.id.iv_liu_item);
			title = (TextView) v.findViewById(R.id.tv_liu_title);
			subTitle = (TextView) v.findViewById(R.id.tv_liu_subtitle);
			time = (TextView) v.findViewById(R.id.tv_liu_time);
		}
	}

	void requstData(){
		// Sends the access token, size and page, and parses the response as a List of Collect
		// using the TypeToken.
		RetrofitManager.httpRequest(activity, RetrofitManager.getService().getWalkCollectList(UserInfoManager.getAccesstoken(), size, page),new TypeToken<List<Collect>>() {
		}, new Subscriber<List<Collect>>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// The refresh indicator is stopped on error as well as on success, so the gesture
				// never stays stuck.
				pullToRefreshListView.onRefreshComplete();
				if(page>1){
					page--;
				}
				MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
			}

			@Override
			public void onNext(List<Collect> list) {
				pullToRefreshListView.onRefreshComplete();
				// A null result leaves the current rows and page unchanged.
				if(list!=null){
					if(page==1){
						// The parameter shadows the field, so the field is reached through
						// MeCollectActivity.this; page 1 replaces the old rows.
						MeCollectActivity.this.list.clear();
					}
					MeCollectActivity.this.list.addAll(list);
					adapter.notifyDataSetChanged();
					
				}
			}
		},false,page);
	}
}
