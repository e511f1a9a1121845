/*
 * Shows a pull-to-refresh list of date invitations near the user, loaded 20 at a time from a
 * Retrofit service, plus a floating button for publishing a new invitation. onCreateView wires the
 * list, adapter and listeners, then starts location; each location fix or location error calls
 * getData. getData requests the current page and either replaces the adapter's contents (page 1)
 * or appends to them. The shared page counter is reset, incremented or rolled back by the refresh
 * listeners, onError, refresh, netError and onActivityResult. Tapping the button plays a
 * shrink-grow animation and then kaiyue routes to login, the publish screen or a VIP prompt.
 */
package com.garravex.wangwangpei.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.YaoyueFabuActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.YueHui;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.LocationFormat;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 约会
 */
public class YuehuiFragment extends BaseFragment {
	PullToRefreshListView gridviewSinglelist;
	RelativeLayout fragmentContent;
	ImageView ivKailiao;
	int lastScrollState;
	View nodata_view;
	private int page=1;
	private YuehuiAdapter adapter;
	/**
	 * Horizontal offset used to slide the publish button off screen; 0 means not yet computed, and
	 * animateOut fills it once and reuses it.
	 */
	int translate;
	private List<YueHui> list;
	/**
	 * Both request codes are matched in onActivityResult; only RESULT_OK results are acted on.
	 */
	final int REQUEST_FABU=11;//开约请求码

	final int REQUEST_ME=12;//查看自己邀约的请求码
	private ListView gridView;
	private BaiduLocationManager manager;
	/**
	 * Starts as a fresh BDLocation, so if location fails before any fix, getData sends whatever
	 * coordinates this empty object reports.
	 */
	BDLocation location=new BDLocation();//定位对象

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isNeedTitle=false;
		View view = inflater.inflate(R.layout.fragment_yuehui, container, false);
		gridviewSinglelist= (PullToRefreshListView) view.findViewById(R.id.gridview_singlelist);
		fragmentContent= (RelativeLayout) view.findViewById(R.id.layout_content);
		ivKailiao= (ImageView) view.findViewById(R.id.iv_gridview_singlelist_kailiao);
		ivKailiao.setOnClickListener(this);
		// Maximum text width for getShortenText: screen width minus 10dp on each side. For
		// example, a 1080px screen at density 3 gives 1080 - 30*2 = 1020px.
		extraWith= (int) (activity.getResources().getDisplayMetrics().widthPixels - TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()) * 2);

		// Initial visibility only: logged-in users with gender 1 lose the publish button. refresh
		// later recomputes visibility, adding the VIP check.
		if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getGender()==1) {
			ivKailiao.setVisibility(View.GONE);

		}
		manager = new BaiduLocationManager(getActivity());
		addTitle(view);
		loading();
		setCenter("约会");

		list=new ArrayList<>();
		adapter = new YuehuiAdapter(getActivity(),list);
		// The pull-to-refresh widget wraps a plain ListView, so the divider, adapter and listeners
		// are set on that inner view.
		gridView = gridviewSinglelist.getRefreshableView();
		gridView.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
		gridView.setDividerHeight(1);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scrolling slides the publish button out and the idle state brings it back.
				// Other states, such as fling, leave it where it is.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					animateOut();
				} else if (scrollState == SCROLL_STATE_IDLE) {
					animateIn();
				}
				lastScrollState = scrollState;
				Log.v("onScrollStateChanged", "onScrollStateChanged:  " + scrollState);
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Login comes first. If the invitation's uid matches the current user, the
				// own-invitation screen is opened for a result so a removal can be reported back.
				// Any other invitation opens the plain detail screen; both receive the tid.
				if (!UserInfoManager.isLogin()) {
					startActivity(new Intent(activity, LoginActivity.class));
				}else if(list.get(position).getUid()== UserInfoManager.getUserInfo(activity).getUid()){
					startActivityForResult(
							new Intent(activity, YuerenKanDianyingMeActivity.class).putExtra("tid", list.get(position).getTid()),REQUEST_ME);
				} else {
					startActivity(
							new Intent(activity, YuerenKanDianyingActivity.class).putExtra("tid", list.get(position).getTid()));
				}

			}
		});
		//列表的下拉刷新与上拉加载
		gridviewSinglelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes onNext clear the adapter before adding the fresh
				// results.
				page = 1;
				getData();
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; if the request fails, onError steps it
				// back.
				page ++;
				getData();
			}
		});

		manager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
			@Override
			public void OnLocationChange(BDLocation loca) {
				// Every location callback stores the fix and fetches the current page again.
				location=loca;
				getData();

			}

			@Override
			public void OnError() {
				//定位失败时使用当前位置对象请求数据
				getData();
			}
		});
		// No data is requested until the location manager calls back, either with a fix or with an
		// error.
		manager.startLocation();
		loading();
		// Returns the base class's title field, not the inflated view; addTitle(view) was called
		// with this layout above.
		return title;
	}

	void animateOut() {
		if (translate == 0) {
			// Distance from the button's left edge to the screen's right edge. For example, width
			// 1080 and x 900 gives 180px, which pushes the button just past the edge.
			translate = (int) (getResources().getDisplayMetrics().widthPixels - ivKailiao.getX());
		}
		// setListener(null) is needed because a view's property animator keeps its last listener.
		// Without it, the kaiyue listener set in onClick would fire again at the end of this
		// slide.
		ivKailiao.animate()
				.translationX(translate)
				.setDuration(200)
				.setListener(null)
				.start();

	}

	void animateIn() {
		ivKailiao.animate()
				.translationX(0)
				.setDuration(200)
				.setListener(null)
				.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	@Override public void refresh() {
		super.refresh();
		// The list is cleared before reloading page 1 so stale items disappear at once. The
		// publish button is then shown only for a logged-in VIP whose gender is 0.
		if (activity != null) {
			if (adapter != null) {
				adapter.clearList();
			}
			page=1;
			getData();
			//仅当已登录、为VIP且性别为0时显示开约按钮
			if (UserInfoManager.isLogin()){
				if (UserInfoManager.getUserInfo(activity).getH_vip_level() > 0) {
					if (UserInfoManager.getGender()==0) {
						ivKailiao.setVisibility(View.VISIBLE);

					}else {
						ivKailiao.setVisibility(View.GONE);
					}
				}else {
					ivKailiao.setVisibility(View.GONE);
				}
			}else {
				ivKailiao.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_gridview_singlelist_kailiao:

				// Shrinks the button to 0.8 over 200ms, then grows it back over 200ms. kaiyue runs
				// only when the second animation ends, so navigation follows the tap by about
				// 400ms.
				ivKailiao.animate()
						.scaleX(0.8f)
						.scaleY(0.8f)
						.setDuration(200)
						.setListener(new Animator.AnimatorListener() {
							@Override public void onAnimationStart(Animator animator) {

							}

							@Override public void onAnimationEnd(Animator animator) {
								ivKailiao.animate()
										.scaleX(1)
										.scaleY(1)
										.setDuration(200)
										.setListener(new Animator.AnimatorListener() {
											@Override public void onAnimationStart(Animator animator) {

											}

											@Override public void onAnimationEnd(Animator animator) {

												kaiyue();
											}

											@Override public void onAnimationCancel(Animator animator) {

											}

											@Override public void onAnimationRepeat(Animator animator) {

											}
										})
										.start();
							}

							@Override public void onAnimationCancel(Animator animator) {

							}

							@Override public void onAnimationRepeat(Animator animator) {

							}
						})
						.start();

				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// After a successful publish, page 1 is reloaded so the new invitation can appear.
			if (requestCode == REQUEST_FABU) {
				page=1;
				getData();
			}else if (requestCode==REQUEST_ME){
				// The tid defaults to 0 if the extra is absent. Only the first item with a
				// matching tid is removed; the break also ends the for-each loop right after the
				// removal, so it never iterates over the changed list.
				int tid=data.getIntExtra("tid",0);
				for (YueHui single:list){
					if (single.getTid()==tid){
						list.remove(single);
						adapter.notifyDataSetChanged();
						break;
					}
				}

			}
		}
	}

	/**
	 * 文本过长时截短，防止超出可用宽度
	 */
	int extraWith;
	/**
	 * Returns null unchanged. Each pass drops the last four characters and appends "...", so the
	 * first pass shortens the text by one character. Later passes also remove the previous "..."
	 * with one more character, and the loop repeats until the measured width is no more than
	 * extraWith.
	 */
	String getShortenText(String text, float textsize) {
		if (text != null) {
			float tWidth = getTextPaint(textsize).measureText(text);
			// 若太长则截短，并加上省略号
			while (tWidth > extraWith) {
				text = text.substring(0, text.length() - 4) + "...";
				tWidth = getTextPaint(textsize).measureText(text);
			}
		}
		return text;
	}

	Paint mTextPaint;

	/**
	 * The Paint is created once and cached. The text size is applied only on that first call, so
	 * later calls measure with the first size whatever argument they pass. setColor overrides the
	 * ARGB value set just before it.
	 */
	public Paint getTextPaint(float textsize) {
		if (mTextPaint == null) {
			mTextPaint = new Paint();
			mTextPaint.setARGB(225, 75, 75, 75);
			mTextPaint.setColor(Color.WHITE);
			mTextPaint.setTextSize(textsize);
		}
		return mTextPaint;
	}
	Dialog dialog;
	/**
	 * 跳转至开约页面
	 */
	void kaiyue() {

		// The dialog is kept in a field so its confirm listener can dismiss it before opening the
		// VIP screen. Non-VIP users reach this dialog instead of the publish screen.
		if (!UserInfoManager.isLogin()) {
			startActivity(new Intent(activity, LoginActivity.class));
		} else {
			if (UserInfoManager.getUserInfo(activity).getH_vip_level()>0){
				startActivityForResult(new Intent(activity, YaoyueFabuActivity.class),REQUEST_FABU);
			}else {
				dialog = DialogManager.createChoicesDialog(activity, null, "发布邀约仅限VIP用户，成为VIP可以获得更多特权~", "放弃邀约", "成为VIP", new View.OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
						startActivity(new Intent(activity,VipActivity.class));
					}
				});
				dialog.show();
			}

		}
	}

	@Override
	public void netError() {
		super.netError();
		// The base class shows the error view. This adds a retry button that shows loading and
		// reloads from page 1.
		TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
		tv_btn.setVisibility(View.VISIBLE);
		tv_btn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				loading();
				page=1;
				getData();

			}
		});
	}

	@Override
	public void nodata() {
		if (vContent != null) {
			vContent.setVisibility(View.VISIBLE);
			vContent.bringToFront();
		}
		if (vNetworkError != null) {
			vNetworkError.setVisibility(View.GONE);
		}
		if (vLoading != null) {
			vLoading.setVisibility(View.GONE);
		}
		gridviewSinglelist.setVisibility(View.GONE);
		//显示无数据布局
		if (nodata_view!=null){
			nodata_view.setVisibility(View.VISIBLE);
		}else {
			// The no-data layout is inflated once and reused. Inserting it at index 0 places it
			// beneath the other children of the content layout.
			nodata_view= LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
			RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
			nodata_view.setLayoutParams(layoutParams);
			fragmentContent.addView(nodata_view,0);
		}
		TextView tv= (TextView) nodata_view.findViewById(R.id.tv_nodata);
		tv.setText("暂无可以参加的邀约哦~");
		// Raises the publish button above the no-data layout so it stays visible and tappable.
		fragmentContent.findViewById(R.id.iv_gridview_singlelist_kailiao).bringToFront();
	}

	@Override
	public void showContent() {
		if (vContent != null) {
			vContent.setVisibility(View.VISIBLE);
			vContent.bringToFront();
		}
		if (vNetworkError != null) {
			vNetworkError.setVisibility(View.GONE);
		}
		if (vLoading != null) {
			vLoading.setVisibility(View.GONE);
		}
		gridviewSinglelist.setVisibility(View.VISIBLE);
		if (nodata_view!=null){
			nodata_view.setVisibility(View.GONE);
		}
	}

	public class YuehuiAdapter extends BaseGenericAdapter<YueHui> {


		public YuehuiAdapter(Context context, List<YueHui> list) {
			super(context, list);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  //获取屏幕尺寸信息
		}

		/**
		 * A single holder field is reassigned on every getView call, taken either from a new row
		 * or from a recycled row's tag.
		 */
		ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.items_yuehui, null);
				holder = new ViewHolder();
				holder.ivSinglelistPhoto = (ImageView) convertView.findViewById(R.id.iv_singlelist_photo);
				holder.ivSinglelistVip = (ImageView) convertView.findViewById(R.id.iv_singlelist_vip);
				holder.tvSingleAge = (TextView) convertView.findViewById(R.id.tv_single_age);
				holder.tvSingleYue = (TextView) convertView.findViewById(R.id.tv_single_yue);
				holder.tvSingleDetali = (TextView) convertView.findViewById(R.id.tv_single_detail);
				holder.tvSingleExtra = (TextView) convertView.findViewById(R.id.tv_single_extra);
				holder.tvSingleName = (TextView) convertView.findViewById(R.id.tv_single_name);
				holder.tvSingleLocation = (TextView) convertView.findViewById(R.id.tv_single_location);
				holder.tvSingleMoney = (TextView) convertView.findViewById(R.id.tv_single_money);
				holder.tvSingleXiangshuo = (TextView)convertView. findViewById(R.id.tv_single_xiangshuo);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final YueHui yue=list.get(position);

			holder.tvSingleName.setText(yue.getUsername());

			GlideManager.glideIntoCircleImageView(context,yue.getAvatar(),holder.ivSinglelistPhoto);
			holder.tvSingleYue.setText("约人:  "+yue.getName());
			holder.tvSingleDetali.setText("收入:  "+yue.getH_monthly_income_text()+"\n"+"车辆:  "+yue.getH_cart_text());

			// The address line is shortened to extraWith using the same text size as the view that
			// displays it.
			String dizhi=getShortenText("地点:  " + yue.getProvince_text() + yue.getCity_text() + "  " + yue.getPlace(), holder.tvSingleExtra.getTextSize());
			holder.tvSingleXiangshuo.setText(yue.getHope());
			holder.tvSingleXiangshuo.setSingleLine();
			// An action time of "0" shows the no-time-limit label instead of a time.
			holder.tvSingleExtra.setText("时间:  " + (yue.getAction_time().equals("0") ? "不限时间" : yue.getAction_time()) + "\n"+dizhi);

			//判断是否是VIP
			if (yue.getH_vip_level() > 0) {
				holder.ivSinglelistVip.setVisibility(View.VISIBLE);
			} else {
				holder.ivSinglelistVip.setVisibility(View.GONE);
			}

			//根据性别设置年龄前的图标
			if (yue.getGender() == 1) {
				holder.tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_girl, 0, 0, 0);
			} else {
				holder.tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_boy, 0, 0, 0);
			}
			holder.tvSingleAge.setText(yue.getAge() + "");
			// The bonus label appears only when the earnest money is non-empty and parses above
			// zero. For example, "50" shows a bonus of ￥50, while "0" or "" hides the label.
			if ((!TextUtils.isEmpty(yue.getH_earnest_money())) && Double.parseDouble(yue.getH_earnest_money()) > 0) {
				holder.tvSingleMoney.setVisibility(View.VISIBLE);
				holder.tvSingleMoney.setText("奖金\n￥" + yue.getH_earnest_money());
			} else {
				holder.tvSingleMoney.setVisibility(View.GONE);
			}

			// Combines the formatted distance with the actionline value, parsed as a long and
			// converted to text by timeToText.
			holder.tvSingleLocation.setText(LocationFormat.getDistance(yue.getDistance())+"•"+ DateFomatUtil.timeToText(Long.valueOf(yue.getActionline())));
			return convertView;
		}

		private class ViewHolder {
			ImageView ivSinglelistPhoto;
			ImageView ivSinglelistVip;
			TextView tvSingleAge;
			TextView tvSingleYue;
			TextView tvSingleDetali;
			TextView tvSingleExtra;
			TextView tvSingleLocation;
			TextView tvSingleName;
			TextView tvSingleXiangshuo;
			TextView tvSingleMoney;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);

	}
	/**
	 * 获取约会列表
	 */
	public void getData() {

		// Sends the access token, the longitude and latitude of the last known location, a page
		// size of 20, and the current page number.
		Observable<ResponseBody> observable = RetrofitManager.getService().getTRYList(UserInfoManager.getAccesstoken(),location.getLongitude(),location.getLatitude(),20,page);

		// The TypeToken tells httpRequest to parse the response body into a List of YueHui for
		// onNext.
		RetrofitManager.httpRequest(this, observable, new TypeToken<List<YueHui>>() {

		}, new Subscriber<List<YueHui>>() {
			@Override
			public void onCompleted() {
				gridviewSinglelist.onRefreshComplete();
			}

			@Override
			public void onError(Throwable e) {
				gridviewSinglelist.onRefreshComplete();
				// A failure on page 1 shows the network-error view. A failure on a later page
				// undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
				// same page again.
				if (page==1){
					netError();
				}else {
					page--;
				}
				MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(List<YueHui> singles) {
				// Page 1 replaces the adapter's contents; later pages are appended below them.
				if (page==1){
					adapter.clearList();
				}
				adapter.addList(singles);
			}
		}, true, page);


	}

}
