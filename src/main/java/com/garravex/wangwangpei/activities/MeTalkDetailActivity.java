/*
 * Shows one of the current user's chat postings together with the people who signed up for it, and
 * lets the user act on both. onCreate takes the posting from the launching intent and builds the
 * list with a header inflated by hand. getDetail then loads the posting into the shared field liao
 * and, only for type 2, starts paged loading of sign-ups into listBooking, which TalkAdapter
 * renders. The left bottom button sends a refresh request, and the right one ends the posting
 * after a confirm dialog. Accepting a sign-up first checks for unpaid orders with that person, and
 * only then sends the accept request.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Booking;
import com.garravex.wangwangpei.domain.ChatOrderNum;
import com.garravex.wangwangpei.domain.LiaoImage;
import com.garravex.wangwangpei.domain.LiaoInfo;
import com.garravex.wangwangpei.domain.LiaoListItem;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;
import com.garravex.wangwangpei.widget.TalkCardView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 发布人查看Talk详情
 */
public class MeTalkDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_talk_detail);
		// Must run before the list and bottom buttons are used below, since those fields stay null
		// until ButterKnife fills them.
		ButterKnife.bind(this);
		// Paired with the later showContent calls in getDetail and getBookingsList; if the detail
		// request fails, the activity finishes instead.
		loading(); // 默认加载

		// A full item passed under "item" wins; otherwise a bare item is built from the id and
		// type extras, each -1 when absent.
		item = (LiaoListItem) getIntent().getSerializableExtra("item");

		if (item == null) {
			id = getIntent().getIntExtra("id", -1);
			type = getIntent().getIntExtra("type", -1);
			item = new LiaoListItem();
			item.setId(id);
			item.setType(type);
		}

		// 详情头部
		View view = View.inflate(this, R.layout.activity_me_talk_detail_header, null);
		// Looked up by hand because the header is a separately inflated layout, not part of what
		// ButterKnife.bind(this) searched.
		cardTalkDetail = (TalkCardView) view.findViewById(R.id.card_talk_detail);
		cardTalkDetail.setBackgroundColor(Color.WHITE);
		vLeft = view.findViewById(R.id.v_left);
		ivTalkDetail = (ImageView) view.findViewById(R.id.iv_talk_detail);
		tvTalkDetail = (TextView) view.findViewById(R.id.tv_talk_detail);
		tvTalkDetailTime = (TextView) view.findViewById(R.id.tv_talk_detail_time);
		tvTalkDetailText = (TextView) view.findViewById(R.id.tv_talk_detail_text);
		tvTalkDetailTitle = (TextView) view.findViewById(R.id.tv_talk_detail_title);
		llTalkDetailTitle = (LinearLayout) view.findViewById(R.id.ll_talk_detail_title);

		tvTalkDetailLeft.setOnClickListener(this);
		tvTalkDetailRight.setOnClickListener(this);

		setLeftBtn("");
		setCenter("汪汪聊详情");

		// The sign-up title stays hidden until a first page of sign-ups comes back non-empty.
		llTalkDetailTitle.setVisibility(View.GONE);
		tvTalkDetailTitle.setVisibility(View.GONE);

		adapter = new TalkAdapter();
		// Header and footer count as list positions, so totalItemCount in onScroll includes both.
		listview.addHeaderView(view);
		footer = View.inflate(activity, R.layout.layout_loadmore, null);
		// The footer doubles as the load-more switch: onScroll pages only while it is visible, and
		// getBookingsList shows it only after a full page.
		footer.setVisibility(View.GONE);
		listview.addFooterView(footer);
		listview.setDividerHeight(0);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (footer.getVisibility() == View.VISIBLE && !loadingMore) {
					// Example: header, 10 sign-ups and footer give 12 items; with rows 3 to 11
					// visible, 3 + 9 = 12 >= 11, so page becomes 2. loadingMore blocks repeat
					// calls while that page is in flight.
					if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
						loadingMore = true;
						page++;
						Log.d("onscroll", "到底了");
						getBookingsList();
					}
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view != footer) {
					if (position == 0) {
					}
				}
			}
		});
		getDetail();
	}

	private void refresh() {
		String time = "" + System.currentTimeMillis() / 1000;
		// MD5 of access token, posting id, the time in whole seconds and a constant suffix; the
		// same time string goes into the request. This reads liao, so it needs getDetail to have
		// succeeded.
		String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + liao.getId() + time + "YOUR_SIGN_SECRET");
		RetrofitManager.httpRequest(this, RetrofitManager.getService().refreshChatGoods(UserInfoManager.getAccesstoken(), liao.getId(), time, signiture), new TypeToken<Object>() {
				},
				new Subscriber<Object>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(Object s) {
						MyToast.showText(PeiApplication.getInstance(), "操作成功", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 获取详情
	private void getDetail() {
		// Any failure shows the server message and closes the screen, since nothing here works
		// without liao.
		RetrofitManager.httpRequest(activity, RetrofitManager.getService().getMyChatGoodsDeetail(UserInfoManager.getAccesstoken(), "" + item.getId()), new
						TypeToken<LiaoInfo>() {
						},
				new Subscriber<LiaoInfo>() {
					@Override
					public void onError(Throwable e) {
						MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(LiaoInfo o) {
						// Stored before refreshHeaderView, which reads it, as do the adapter rows
						// and the refresh and end requests.
						liao = o;
						// The choice below uses the intent's item type, not liao's;
						// getBookingsList calls showContent itself, so each path leaves loading
						// once.
						refreshHeaderView();
						// 获取名单列表
						if (item.getType() == 2)
							getBookingsList();
						else
							showContent();
					}
				});
	}


	// 刷新详情
	private void refreshHeaderView() {
		// Also called after ending the posting, so the buttons switch to their ended state.
		cardTalkDetail.setName(liao.getUsername());
		cardTalkDetail.setAvatar(liao.getAvatar(), false);
		cardTalkDetail.heLike(liao.getServer());

		// Both gender branches choose alike: type 2 calls iLike, any other type iCan.
		if (liao.getGender() == 0) {
			// 发布人是男性
			if (liao.getType() == 2)
				cardTalkDetail.iLike(liao.getServer());
			else
				cardTalkDetail.iCan(liao.getServer());
		} else {
			// 发布人是女性
			if (liao.getType() == 2)
				cardTalkDetail.iLike(liao.getServer());
			else
				cardTalkDetail.iCan(liao.getServer());
		}

		cardTalkDetail.setStar(liao.getAss_star());
		cardTalkDetail.setStarNum(liao.getAss_star_num());
		cardTalkDetail.setVoice(liao.getVoice_url());
		cardTalkDetail.setIDEnable(liao.getIs_id_auth() == 1);
		cardTalkDetail.setVoiceCertEnable(liao.getIs_voice() == 1);
		cardTalkDetail.setTime(DateFomatUtil.timeToText(liao.getCreate_time()));

		String stamp;
		if (liao.getType() == 2) {
			// 求聊
			stamp = "愿付:";
		} else {
			// 陪聊
			stamp = "费用:";
		}

		tvTalkDetail.setText(stamp + liao.getPrice_text());
		SpannableString msp = new SpannableString(tvTalkDetail.getText().toString());
		// Both prefixes are exactly three characters, so the span from index 3 to the end colors
		// only the price text.
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
				.blue_purple)), 3, tvTalkDetail.getText().toString().length(), Spannable
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTalkDetail.setText(msp);

		tvTalkDetailText.setText(liao.getRemark());

		/**
		 * 设置按钮状态
		 */
		// 检查取消按钮
		if (liao.getType() == 2) {
			// 求聊时
			if (liao.getGoods_status() > 0) {
				// A positive goods status means the posting has ended: only the center label
				// shows, and for type 2 it gets the ended text.
				tvTalkDetailCenter.setVisibility(View.VISIBLE);
				tvTalkDetailLeft.setVisibility(View.GONE);
				tvTalkDetailRight.setVisibility(View.GONE);
				tvTalkDetailCenter.setText("已终止发布");
			} else {
				tvTalkDetailCenter.setVisibility(View.GONE);
				tvTalkDetailLeft.setVisibility(View.VISIBLE);
				tvTalkDetailRight.setVisibility(View.VISIBLE);
				tvTalkDetailRight.setText("终止发布");
			}
		} else {
			// 非求聊时
			if (liao.getGoods_status() > 0) {
				// Other types toggle the same buttons but keep the text from the layout.
				tvTalkDetailCenter.setVisibility(View.VISIBLE);
				tvTalkDetailLeft.setVisibility(View.GONE);
				tvTalkDetailRight.setVisibility(View.GONE);
			} else {
				tvTalkDetailCenter.setVisibility(View.GONE);
				tvTalkDetailLeft.setVisibility(View.VISIBLE);
				tvTalkDetailRight.setVisibility(View.VISIBLE);
			}
		}

		// A null or empty image list leaves the card's images untouched; otherwise only each
		// image's file name is passed on.
		if (liao.getImages() == null || liao.getImages().size() == 0) {
			// 无图
		} else {
			// 有图片
			List<String> images = new ArrayList<>();
			for (LiaoImage image : liao.getImages()) {
				images.add(image.getFname());
			}
			cardTalkDetail.setImages(activity, images, true);
		}
	}

	private View footer;
	/**
	 * Set in onScroll, cleared in both result callbacks of getBookingsList.
	 */
	private boolean loadingMore;
	LiaoListItem item;
	private int type;
	private int id;
	/**
	 * Sign-ups of all pages loaded so far; page 1 replaces the list and later pages append.
	 */
	private List<Booking.ListEntity> listBooking = new ArrayList<>();
	TalkAdapter adapter;
	/**
	 * Page size sent to the server and also the threshold for showing the footer; page is 1-based.
	 */
	int size = 10;
	int page = 1;
	View vLeft;
	TextView tvTalkDetailText;
	ImageView ivTalkDetail;
	TextView tvTalkDetail;
	TextView tvTalkDetailTime;
	TextView tvTalkDetailTitle;
	LinearLayout llTalkDetailTitle;
	TalkCardView cardTalkDetail;

	/**
	 * Loads the page numbered by page; onScroll increments it before calling.
	 */
	private void getBookingsList() {
		RetrofitManager.httpRequest(activity, RetrofitManager.getService().getChatBookingList
				(UserInfoManager.getAccesstoken(), "" + size, "" + page, "" + item.getId()), new
				TypeToken<Booking>() {
				},
				new Subscriber<Booking>() {
					@Override
					public void onError(Throwable e) {
						loadingMore = false;
						MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
						// A failed later page is rolled back so the next scroll asks for it again;
						// a failed first page only leaves the loading state.
						if (page > 1) {
							page--;
						} else {
							showContent();
						}
					}


					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(Booking o) {
						loadingMore = false;
						showContent();
						if (page == 1) {
							listBooking.clear();
							if (o == null || o.getList() == null || o.getList().size() == 0) {
								llTalkDetailTitle.setVisibility(View.GONE);
								tvTalkDetailTitle.setVisibility(View.GONE);
							} else {
								llTalkDetailTitle.setVisibility(View.VISIBLE);
								tvTalkDetailTitle.setVisibility(View.VISIBLE);
								tvTalkDetailTitle.setText("已报名陪聊（" + o.getTotal_count() + "）");
							}
						}
						if (o != null && o.getList() != null)
							listBooking.addAll(o.getList());
						adapter.notifyDataSetChanged();
						// A full page (10 rows with size 10) may mean more exist, so the footer
						// shows; a shorter or missing page hides it and, after page 1, shows a
						// toast.
						if (o != null && o.getList() != null && o.getList().size() >= size) {
							footer.setVisibility(View.VISIBLE);
						} else {
							if (page > 1) {
								Toast.makeText(activity.getApplicationContext(), "没有更多", Toast.LENGTH_SHORT).show();
							}
							footer.setVisibility(View.GONE);
						}
					}
				}, true, page
		);
	}

	class TalkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listBooking.size();
		}

		@Override
		public Object getItem(int position) {
			return listBooking.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.talk_detail_item, null);
				holder = new ViewHolder(convertView);
				// Scales from a 720-pixel design width: a 1080-pixel screen gives 1080 * 120 / 720
				// = 180. Set only on inflation, since a recycled row keeps its params.
				int imagewith = activity.getResources().getDisplayMetrics().widthPixels * 120 / 720;
				ViewGroup.LayoutParams lp = holder.talkCertId.getLayoutParams();
				lp.width = imagewith;
				holder.talkCertId.setLayoutParams(lp);
				holder.talkCertId.setLayoutParams(lp);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			final Booking.ListEntity booking = listBooking.get(position);

			// Listeners are reset on every call, so a recycled row acts on the booking now at its
			// position.
			holder.ivTalkDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserDetailChoose.choose(activity, booking.getUid());
				}
			});
			GlideManager.glideIntoCircleImageView(activity,
					booking.getAvatar(), holder.ivTalkDetail);

			holder.tvTalkDetailName.setText(booking.getUsername());
			holder.tvTalkDetailJob.setText(booking.getJob_name());
			holder.talkCertId.setEnabled(booking.getIs_id_auth() == 1);
			holder.talkCertVoice.setEnabled(booking.getIs_voice() == 1);

			// Goes through getNoPayOrderList, which either shows a pay reminder or accepts this
			// booking id.
			holder.tvTalkDetailAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 接受报名前先检查未支付的订单
					getNoPayOrderList("" + booking.getUid(), booking.getId(), booking.getGender());
				}
			});

			// 查看订单
			holder.tvTalkDetailChakan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Uses the order number that acceptChatBooking writes into the booking after a
					// successful accept.
					Intent intent = new Intent(activity, TalkOrderDetailActivity.class);
					intent.putExtra("TALK_ORDER_DETAIL_SN", booking.getOrder_sn());
					intent.putExtra("TALK_ORDER_DETAIL_TYPE", 1);
					startActivity(intent);
				}
			});

			/**
			 * 未接受且未终止发布时显示接受按钮，否则显示查看订单
			 */
			if (booking.getCo_id() == 0 && liao.getGoods_status() == 0) {
				// The accept button shows only while co_id is 0 and the posting's status is 0;
				// once the sign-up is accepted or the posting ended, the other button shows
				// instead.
				holder.tvTalkDetailChakan.setVisibility(View.GONE);
				holder.tvTalkDetailAccept.setVisibility(View.VISIBLE);
			} else {
				holder.tvTalkDetailAccept.setVisibility(View.GONE);
				holder.tvTalkDetailChakan.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			@Bind(R.id.iv_talk_detail)
			RoundedImageView ivTalkDetail;
			@Bind(R.id.tv_talk_detail_name)
			TextView tvTalkDetailName;
			@Bind(R.id.tv_talk_detail_job)
			TextView tvTalkDetailJob;
			@Bind(R.id.talk_cert_id)
			TextView talkCertId;
			@Bind(R.id.talk_cert_voice)
			TextView talkCertVoice;
			@Bind(R.id.ll_cert)
			LinearLayout llCert;
			@Bind(R.id.tv_talk_detail_accept)
			Button tvTalkDetailAccept;
			@Bind(R.id.tv_talk_detail_chakan)
			Button tvTalkDetailChakan;

			ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}

	@Bind(R.id.listview)
	ListView listview;
	@Bind(R.id.ll_bottom)
	LinearLayout llBottom;
	@Bind(R.id.tv_talk_detail_left)
	TextView tvTalkDetailLeft;
	@Bind(R.id.tv_talk_detail_right)
	TextView tvTalkDetailRight;
	@Bind(R.id.tv_talk_detail_center)
	TextView tvTalkDetailCenter;
	Dialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_talk_detail_left:
				refresh();
				break;
			case R.id.tv_talk_detail_right:
				// Built once on first use, with the item type at that moment, and reused;
				// confirming dismisses it before ending the posting.
				if (dialog == null) {
					dialog = DialogManager.createEndSaleDialog(activity, item.getType(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finishChatGoods();
						}
					});
				}
				dialog.show();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// 结束汪汪聊
	private void finishChatGoods() {
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + liao.getId() + time + "YOUR_SIGN_SECRET");
		RetrofitManager.httpRequest(activity, RetrofitManager.getService().postFininshChatGoods(UserInfoManager.getAccesstoken(), liao.getId(), time, signiture), new TypeToken<Object>() {
				},
				new Subscriber<Object>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(Object s) {
						// Both liao and item are marked ended, the header redraws with the ended
						// buttons, and the updated item becomes the result.
						liao.setGoods_status(1);
						item.setGoods_status(1);
						refreshHeaderView();
						setResult(RESULT_OK, new Intent().putExtra("item", item));
						// Each type sends its own broadcast action with the id; for type 2 the
						// adapter also redraws, so no row keeps its accept button.
						if (liao.getType() == 2) {
							// 求聊,通知列表刷新
							sendBroadcast(new Intent().setAction("LIAO_LIST_RECEIVER_QIU").putExtra("id", liao.getId()));
							// 刷新报名列表
							liao.setGoods_status(1);
							adapter.notifyDataSetChanged();
						} else {
							// 陪聊,通知列表刷新
							sendBroadcast(new Intent().setAction("LIAO_LIST_RECEIVER_PEI").putExtra("id", liao.getId()));
						}
					}
				});

	}

	private Dialog payDialog;
	private LiaoInfo liao;

	// 当前用户的所有没支付的订单
	private void getNoPayOrderList(String touid, final int bookId, final int gender) {
		long time = System.currentTimeMillis() / 1000;
		// Signed over token, the number 2, touid, the seconds timestamp and a constant suffix;
		// here time is sent as a long.
		String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + 2 + touid + time + "YOUR_SIGN_SECRET");
		RetrofitManager.httpRequest(activity, RetrofitManager.getService().postGetOrderNum(UserInfoManager.getAccesstoken(), 20, "" + touid, time, sign), new TypeToken<List<ChatOrderNum>>() {
				},
				new Subscriber<List<ChatOrderNum>>() {
					@Override
					public void onError(Throwable e) {
						MyToast.showText(activity, "操作失败，请重新操作！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(List<ChatOrderNum> list) {
						// Any unpaid order blocks the accept and shows the reminder; a null or
						// empty list goes straight to accepting.
						if (list != null && list.size() != 0) {
							// 有未支付的订单
							showPayDialog(list, gender);
						} else {
							// 无未支付订单
							acceptChatBooking(bookId);
						}
					}
				});
	}

	// 有未支付的订单的时候提示支付
	private void showPayDialog(final List<ChatOrderNum> numList, int gender) {

		// A new dialog is made on each call and payDialog holds the newest; gender 0 picks one
		// pronoun, any other value the other.
		payDialog = DialogManager.createCommonDialog(activity, "订单提醒", getString(R.string.dialog_pay_tips, gender == 0 ? "他" : "她"), new
				DialogManager.CommonDialogClickListener() {
					@Override
					public void sureClick() {
						// 跳转到第一个未支付订单的界面
						ChatOrderNum item = numList.get(0);
						// Only the first unpaid order is opened; Long.valueOf throws
						// NumberFormatException for a non-numeric order number.
						Intent intent = new Intent(activity, TalkOrderDetailActivity.class);
						intent.putExtra("TALK_ORDER_DETAIL_SN", Long.valueOf(item.getOrder_sn()));
						intent.putExtra("TALK_ORDER_DETAIL_TITLE", item.getUsername());
						intent.putExtra("TALK_ORDER_DETAIL_4_PEILIAO_DIALOG", true);
						startActivity(intent);
						payDialog.dismiss();
					}

					@Override
					public void cancelClick() {
						payDialog.dismiss();
					}
				}, true);
		((TextView) payDialog.findViewById(R.id.tv_dialog_buttom_left)).setText("取消");
		((TextView) payDialog.findViewById(R.id.tv_dialog_buttom_right)).setText("去看看");

		if (!payDialog.isShowing()) payDialog.show();
	}

	private void acceptChatBooking(final int id) {
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + id + time + "YOUR_SIGN_SECRET");
		// This overload returns the raw response text, which is parsed below rather than through a
		// TypeToken.
		RetrofitManager.httpRequest(RetrofitManager.getService().AcceptChatBooking(UserInfoManager.getAccesstoken(), id, time, signiture), new
						Subscriber<String>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onNext(String s) {
								try {
									JSONObject json = new JSONObject(s);
									// A code other than 200 shows the server message, or a
									// fallback when it is empty, and returns before any local
									// change.
									if (json.optInt("code") != 200) {
										MyToast.showText(activity, TextUtils.isEmpty(json.optString("message")) ? "提交失败，请重新提交" : json.optString
												("message"), Toast.LENGTH_SHORT).show();
										return;
									}
									JSONObject dataJson = json.getJSONObject("data");
									Iterator<Booking.ListEntity> iterator = listBooking.iterator();
									while (iterator.hasNext()) {
										Booking.ListEntity booking = iterator.next();
										// Only the first matching row changes: co_id 1 hides its
										// accept button, and the order number enables opening the
										// order.
										if (booking.getId() == id) {
											booking.setCo_id(1);
											booking.setOrder_sn(Long.parseLong(dataJson.optString("order_sn")));
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Placed after the try block, so it runs even when parsing failed;
								// only the non-200 return skips it.
								item.setWait_agree_num(item.getWait_agree_num() - 1);
								adapter.notifyDataSetChanged();
							}
						}
		);
	}
}
