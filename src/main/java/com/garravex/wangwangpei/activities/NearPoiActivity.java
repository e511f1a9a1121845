/*
 * Lets the user pick a location and returns the choice to the calling screen. The list always
 * starts with a "don't show location" entry whose uid is empty. When BaiduLocationManager delivers
 * nearby places, a city entry with uid "-1" is appended if a location fix has arrived, followed by
 * the places. Each entry carries a flag that marks the place passed in the poi extra, matched by
 * uid. Tapping a row returns that entry as the poi result with RESULT_OK.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.PoiInfoWithFlag;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/** 选择所在位置 */
@SuppressWarnings("deprecation")
public class NearPoiActivity extends BaseActivity {
	private ListView listView;
	private BaiduLocationManager locationManager;
	private List<PoiInfoWithFlag> poiList;
	private MyAdapter mAdapter;
	private BDLocation myLocation;
	private PoiInfoWithFlag currentPoi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is a single list built in code, with 1-pixel dividers and a transparent
		// selector.
		listView = new ListView(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.dividerColor)));
		listView.setDividerHeight(1);
		listView.setSelector(new ColorDrawable(0));
		setContentView(listView);
		loading();
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_close, 0, 0, 0);
		btnLeft.setOnClickListener(this);
		setCenter("所在位置");
		// initLoc must come first, because it creates poiList and locationManager, which initData
		// uses.
		initLoc();
		initData();
		showContent();
	}

	private void initLoc() {
		poiList = new ArrayList<PoiInfoWithFlag>();
		locationManager = new BaiduLocationManager(activity);
		locationManager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {

			@Override
			public void OnLocationChange(BDLocation location) {
				// Only the latest fix is kept; it decides whether the next place list gets a city
				// entry.
				myLocation = location;
			}

			@Override
			public void OnError() {}
		});

		locationManager.setOGetPoiListener(new BaiduLocationManager.OnGetPoiListener() {

			@Override
			public void getPoiList(List<PoiInfo> list) {
				// Results are appended rather than replacing the list, so the fixed first entry
				// stays at position 0.
				if (list != null) {
					if (myLocation != null) {
						PoiInfo p = new PoiInfo();
						p.name = myLocation.getCity();
						p.uid = "-1";
						// The city entry starts selected when the caller's poi is itself a city
						// entry.
						boolean flag = currentPoi != null && currentPoi.getPoiInfo().uid.equals("-1");
						poiList.add(new PoiInfoWithFlag(p, flag));
					}
					for (PoiInfo i : list) {
						boolean flag = currentPoi != null && currentPoi.getPoiInfo().uid.equals(i.uid);
						poiList.add(new PoiInfoWithFlag(i, flag));
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initData() {
		// 默认添加一个 不显示的选项
		PoiInfo p = new PoiInfo();
		p.name = "不显示位置";
		p.uid = "";
		currentPoi = getIntent().getParcelableExtra("poi");
		// With no incoming poi, or one whose uid is empty, the "don't show" entry starts selected.
		boolean flag = currentPoi == null || currentPoi.getPoiInfo().uid.equals("");
		poiList.add(new PoiInfoWithFlag(p, flag));
		locationManager.getPoilist();

		mAdapter = new MyAdapter();
		listView.setAdapter(this.mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemId returns the position, so id indexes poiList directly.
				if ((int) id != -1) {
					PoiInfoWithFlag pp = poiList.get((int) id);
					// Clears every flag, so only the tapped entry is marked when it is returned.
					for (PoiInfoWithFlag i : poiList) {
						i.setFlag(false);
					}
					pp.setFlag(true);
					mAdapter.notifyDataSetChanged();
					currentPoi = pp;
					Intent intent = new Intent();
					intent.putExtra("poi", currentPoi);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return poiList.size();
		}

		@Override
		public Object getItem(int position) {
			return poiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.layout_near_poi, parent, false);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PoiInfoWithFlag poi = poiList.get(position);

			// The two built-in entries have no address, so the address line is hidden and the name
			// fills the row height. Real places show their address below a wrap-content name.
			if (poi.getPoiInfo().uid.equals("") || poi.getPoiInfo().uid.equals("-1")) {
				holder.tvAddress.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(DensityUtil.dip2px(activity, 15), 0, 0, 0);
				holder.tvName.setLayoutParams(layoutParams);
			} else {
				holder.tvAddress.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(DensityUtil.dip2px(activity, 15), 0, 0, 0);
				holder.tvName.setLayoutParams(layoutParams);
			}

			holder.tvName.setText(TextUtils.isEmpty(poi.getPoiInfo().name) ? "" : poi.getPoiInfo().name);
			holder.tvAddress.setText(TextUtils.isEmpty(poi.getPoiInfo().address) ? "" : poi.getPoiInfo().address);
			// The selected entry gets a grey background; the others stay white.
			if (poi.isFlag()) {
				holder.tvName.setTextColor(getResources().getColor(R.color.black));
				convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			} else {
				holder.tvName.setTextColor(getResources().getColor(R.color.black));
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tvName, tvAddress;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
