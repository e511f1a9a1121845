/*
 * Shows a pull-to-refresh list of chat orders, either the ones the user pays for or the ones the
 * user is paid for, chosen by the int given to newInstance. onCreateView builds the list and calls
 * requestData, which asks the order-list service for the current page and merges the result into
 * mLiuList. The inner adapter renders mLiuList as TalkCardView rows. Pulling down resets page to 1
 * and replaces the rows, pulling up increments page and appends, and a failed load rolls page
 * back. Tapping a row opens the order detail for a result, and updataTalkCardRightTag lets a
 * caller refresh one visible row's status tag and red dot without reloading.
 */
package com.garravex.wangwangpei.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.TalkEditActivity;
import com.garravex.wangwangpei.activities.TalkOrderDetailActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.ChatOrderListItem;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TalkCardView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TalkOrderListFragment extends BaseFragment {
    /**
     * 0代表付款的订单，其他代表收款的订单。
     */
    private static final String ARG_PARAM1 = "item";
    public static final String ORDER_TYPE = "ORDER_TYPE";
    public static final String ORDER_LTYPE = "ORDER_LTYPE";
    public static final String ORDER_STATUS = "ORDER_STATUS";
    public static final String ORDER_READ_RED = "ORDER_READ_RED";
    /**
     * Compared against mParam1 throughout to pick texts, status tags and the list type sent to the
     * server (1 when equal, 2 otherwise).
     */
    private static final int PAY = 0;
    /**
     * Request code that startActivityForResult receives when a row is tapped.
     */
    public static final int REQUEST_CODE = 17;
    /**
     * 我的订单类型
     */
    private int mParam1;
    /**
     * Sole data behind the adapter; page-1 results replace its contents and later pages are
     * appended.
     */
    private List<ChatOrderListItem> mLiuList = new ArrayList<>();
    private TalkOrderAdapter adapter;
    /**
     * 页码
     */
    private int page = 1;
    /**
     * Holds the inflated layout root itself, cast in onCreateView.
     */
    private PullToRefreshListView listView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment TalkOrderListFragment.
     */
    public static TalkOrderListFragment newInstance(int param1) {
        TalkOrderListFragment fragment = new TalkOrderListFragment();
        // Kept in the arguments bundle so the value survives re-creation of the fragment; onCreate
        // reads it back into mParam1.
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public TalkOrderListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 keeps its default 0, so the fragment shows the paying list.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void nodata() {
        super.nodata();
        TextView tv_nodata = (TextView) title.findViewById(R.id.tv_nodata);
        Button button = (Button) title.findViewById(R.id.btn_nodata);
        button.setVisibility(View.VISIBLE);
        if (mParam1 == PAY) {
            tv_nodata.setText("暂无付款的订单");
            button.setText("去找人聊天");
            button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    startActivity(new Intent(activity, MainActivity.class).putExtra("page", 3));
                    activity.finish();
                }
            });
        } else {
            tv_nodata.setText("暂无收款的订单");
            button.setText("去出售聊天技能");

            button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    activity.startActivity(new Intent(activity, TalkEditActivity.class).putExtra("TYPE_TALK_EDIT", 1));
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void netError() {
        super.netError();
        TextView tv_btn = (TextView) vNetworkError.findViewById(com.garravex.wangwangpei.R.id.tv_neterror_button);
        tv_btn.setBackgroundResource(R.drawable.bg_green_circular);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                page = 1;
                requestData();
            }
        });
    }

    /**
     * Returns the base-class field title rather than the inflated list; nodata looks up its
     * widgets through title as well.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = inflater.inflate(R.layout.fragment_quan_list_child, container, false);
        addTitle(view);
        loading();
        // The cast holds only because the root of fragment_quan_list_child is a
        // PullToRefreshListView.
        listView = (PullToRefreshListView) view;
        adapter = new TalkOrderAdapter();
        listView.setAdapter(adapter);
        // Grey dividers 10dp high give the visual gap between order cards.
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.content_grey)));
        listView.getRefreshableView().setDividerHeight(DensityUtil.dip2px(getActivity(), 10));
        listView.setPullToRefreshOverScrollEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestData();
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestData();
            }
        });
        // Initial load with page still at 1.
        requestData();
        return title;
    }

    private void requestData() {
        // The two nulls are filters left empty and page goes as a string; the list type is 1 for
        // the paying side and 2 for the receiving side.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getOrderList(UserInfoManager.getAccesstoken(), mParam1 == PAY ? 1 : 2, null, null, page + ""),
                new TypeToken<List<ChatOrderListItem>>() {
                }, new Subscriber<List<ChatOrderListItem>>() {
                    // Stops the refresh indicator after a successful load.
                    @Override public void onCompleted() {
                        listView.onRefreshComplete();
                    }

                    // Shows the message extracted from the error, then undoes the page increment;
                    // for example a failed load of page 3 returns page to 2, so the next pull-up
                    // requests 3 again.
                    @Override public void onError(Throwable e) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                        if (page > 1) page--;
                    }

                    // On page 1 an empty list both shows the empty state and clears old rows,
                    // while a null list shows the empty state but keeps the old rows.
                    @Override public void onNext(List<ChatOrderListItem> list) {
                        if (page == 1 && (list == null || list.size() == 0)) {
                            nodata();
                        }

                        if (list != null) {
                            if (page == 1) mLiuList.clear();
                            mLiuList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, false, page);
    }

    @Override public void onClick(View v) {

    }

    /**
     * Reads mLiuList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class TalkOrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLiuList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLiuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChatOrderListItem item = mLiuList.get(position);
            final TalkCardView cardView;
            // A new card gets its drawable and resetViews only when nothing is recycled; the
            // setters below run on every call, so a recycled card shows no values from its
            // previous row.
            if (convertView == null) {
                cardView = new TalkCardView(activity);
                cardView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_background));
                convertView = cardView;
                cardView.resetViews();
            } else {
                cardView = (TalkCardView) convertView;
            }
            cardView.setBackgroundColor(Color.WHITE);
            cardView.setName(item.getUsername());
            cardView.setFee(item.getPrice_text());
            cardView.setStar(item.getAss_star());
            cardView.setStarNum(item.getAss_star_num());
            cardView.setIDEnable(item.getIs_id_auth() == 1);
            cardView.setVoiceCertEnable(item.getIs_voice() == 1);
            cardView.setTime(DateFomatUtil.timeToText(item.getCreate_time()));
            // ltype arrives as a string and is parsed here; a non-numeric value throws
            // NumberFormatException.
            setTalkCardRightTag(Integer.valueOf(item.getLtype()), item.getType(), item.getStatus(), cardView);
            // The red dot shows only for the exact string "1"; null or any other value hides it.
            cardView.setReddotView("1".equals(item.getIs_show_red()));
            // Gender 0 selects the "he" variants and any other value the "she" ones; the paying
            // side uses the Can form, the receiving side the Like form.
            if (item.getGender() == 0) {
                if (mParam1 == PAY) {
                    cardView.heCan(item.getServer());
                } else {
                    cardView.heLike(item.getServer());
                }
            } else {
                if (mParam1 == PAY) {
                    cardView.sheCan(item.getServer());
                } else {
                    cardView.sheLike(item.getServer());
                }
            }

            // Replaces the fee set above for the receiving side, which shows the price through
            // setPay instead.
            if (mParam1 == PAY) {
                cardView.setFee(item.getPrice_text());
            } else {
                cardView.setPay(item.getPrice_text());
            }
            // Any failure while loading the avatar is only logged, so the row still renders.
            try {
                GlideManager.glideIntoImageView(activity, item.getAvatar(), cardView.ivAvatar);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The listener is rebuilt on each bind so the captured item and position match the row
            // currently shown; the position extra lets a result handler update this row later.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    startActivityForResult(new Intent(activity, TalkOrderDetailActivity.class)
                            .putExtra("TALK_ORDER_DETAIL_TITLE", item.getUsername())
                            .putExtra("TALK_ORDER_DETAIL_SN", item.getOrder_sn())
                            .putExtra("TALK_ORDER_DETAIL_TYPE", Integer.valueOf(item.getLtype()))
                            .putExtra("position", position)
                            .putExtra("currentItem", mParam1 == PAY ? PAY : 1)
                            .putExtra("TALK_ORDER_DETAIL_READ_RED", item.getIs_show_red()), REQUEST_CODE);
                }
            });
            return convertView;
        }
    }

    /**
     * Updates one row in place only when it is on screen; for an off-screen row nothing changes,
     * neither the view nor the status and red-dot values in mLiuList.
     */
    public void updataTalkCardRightTag(int ltype, int type, int status, int position, int is_show_red) {
        // ListView positions count header views, so the data index is shifted by the header count
        // before comparing with the visible range.
        int row = position + listView.getRefreshableView().getHeaderViewsCount();
        if (row >= listView.getRefreshableView().getFirstVisiblePosition()
                && row <= listView.getRefreshableView().getLastVisiblePosition()) {
            int visiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
            // The child index is relative to the first visible row and counts the header views. For
            // example, position 6 after one header with first visible 5 gives child 2.
            TalkCardView view = (TalkCardView) listView.getRefreshableView().getChildAt(row - visiblePosition);
            mLiuList.get(position).setStatus(status);
            setTalkCardRightTag(ltype, type, status, view);
            // Only a value of 0 clears the red dot; any other value leaves both the view and the
            // stored flag as they were.
            if (is_show_red == 0) {
                mLiuList.get(position).setIs_show_red("0");
                view.setReddotView(false);
            }
        }
    }

    /**
     * Maps an order status to a tag text and style code; statuses 0 and 2 read differently for the
     * paying and receiving sides, and any status outside 0, 1, 2, 5 and 6 clears the tag.
     */
    private void setTalkCardRightTag(int ltype, int type, int status, TalkCardView cardView) {
        switch (status) {
            case 0:
                if (mParam1 == PAY) {
                    cardView.setRightTag("待Ta接受", 0);
                } else {
                    cardView.setRightTag("待接受", 0);
                }
                break;
            case 1:
                cardView.setRightTag("已取消", 3);
                break;
            case 2:
                if (mParam1 == PAY) {
                    cardView.setRightTag("待付款", 1);
                } else {
                    cardView.setRightTag("Ta未付款", 1);
                }
                break;
            case 5:
                cardView.setRightTag("待评价", 2);
                break;
            case 6:
                cardView.setRightTag("已评价", 3);
                break;
            default:
                cardView.setRightTag("", 0);
                break;
        }
    }
}
