/*
 * Shows pending matches in a dialog one pair at a time. Each row shows two users' names and round
 * avatars. Tapping an avatar opens that user's detail through UserDetailChoose, and the two
 * buttons send a yes or no verdict for the match. submitFeel signs and sends that verdict. When it
 * gets a reply it can parse, it removes the match from the shared list, then either redraws the
 * row with the next match or closes the dialog once the list is empty. The list and dialog given
 * to the constructor are held by reference and changed here.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.MyMatchDomain;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class WpMatchDialogAdatper extends BaseAdapter {
	private Context context;
	private List<MyMatchDomain> list;
	/**
	 * Dialog that shows this adapter; it is dismissed once the last match has been handled.
	 */
	private Dialog ad;

	public WpMatchDialogAdatper(Context context, List<MyMatchDomain> list,
			Dialog ad) {
		this.context = context;
		this.list = list;
		this.ad = ad;
	}

	@Override
	public int getCount() {
		// Always one row, so only list.get(0) is bound; removing that entry and notifying moves
		// the next match into position 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is none to reuse; its views are looked up once and
		// kept in the tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wangwangpei_dialog, parent, false);
			holder.tvLeft = (TextView) convertView.findViewById(R.id.tvLeft);
			holder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);
			holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
			holder.btnLeft = (TextView) convertView.findViewById(R.id.btnLeft);
			holder.btnRight = (TextView) convertView
					.findViewById(R.id.btnRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyMatchDomain pei = list.get(position);
		holder.tvLeft.setText(pei.getF_username());
		holder.tvRight.setText(pei.getT_username());
		// 85 dp converted to pixels, e.g. 255 px at density 3.0, so both avatar URLs ask for
		// images sized to the views.
		int with=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics());
		GlideManager.glideIntoCircleImageView(context, ImageUtil.getCustomImageUrl(pei.getF_avatar(), with), holder.ivLeft);
		GlideManager.glideIntoCircleImageView(context, ImageUtil.getCustomImageUrl(pei.getT_avatar(), with), holder.ivRight);

		holder.ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDetailChoose.choose(context,pei.getF_uid());
			}
		});
		holder.ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDetailChoose.choose(context,pei.getT_uid());
			}
		});
		// Left button sends that the user has a feeling for the match (status 1); right button
		// sends that they do not (status 2).
		holder.btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeel(pei, true);
			}
		});
		holder.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeel(pei, false);
			}
		});
		return convertView;
	}

	/**
	 * 提交是否对配的感觉
	 * 
	 * @param item
	 *            配对的信息
	 * @param hasFeel
	 *            是否有对配的感觉
	 */
	private void submitFeel(final MyMatchDomain item, boolean hasFeel) {
		// The request is signed with the MD5 of access token, match id, status, time and a fixed
		// suffix, concatenated in that order; the same token, id, status and time are also sent as
		// plain fields.
		String time = Tools.getHttpTime();
		String token = MD5.GetMD5Code(UserInfoManager.getAccesstoken()
				+ item.getMatch_id() + (hasFeel ? 1 : 2) + time+"YOUR_SIGNATURE_SECRET");

		RetrofitManager.httpRequest(RetrofitManager.getService().setMatchStatus(
				UserInfoManager.getAccesstoken(), item.getMatch_id(),
				hasFeel ? 1 : 2, time, token), new Subscriber<String>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				MyToast.showText(context,
						JsonHandler.getResposeMessage(e.getMessage()),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(String s) {
				try {
					JSONObject json = new JSONObject(s);
					// A non-200 code only shows the server's message; the match is still removed
					// below.
					if (json.getInt("code") != 200) {
						MyToast.showText(context,
								JsonHandler.getResposeMessage(s),
								Toast.LENGTH_SHORT).show();
					}
					list.remove(item);
					// When the list is empty, the dialog closes instead of being redrawn, because
					// the single row would have no entry 0 to bind.
					if (list.size() == 0) {
						ad.dismiss();
					} else {
						notifyDataSetChanged();
					}

				} catch (final JSONException e) {
					e.printStackTrace();
					MyToast.showText(context, "操作失败，请重新操作",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Holds one row's views so that reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvLeft;
		TextView tvRight;
		ImageView ivLeft;
		ImageView ivRight;
		TextView btnLeft;
		TextView btnRight;
	}
}
