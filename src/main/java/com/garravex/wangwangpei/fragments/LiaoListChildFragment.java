/*
 * Shows a pull-to-refresh, paged list of chat offers or chat requests from the server, in one of
 * four modes picked by the integer argument passed to newInstance. requestData maps the mode to a
 * server type and sends the current page and size. Its subscriber either replaces mLiaoList on
 * page 1 or appends later pages to it. LiaoAdapter reads only mLiaoList and draws each entry as a
 * TalkCardView whose wording, price label, tags and click target depend on the mode and on whether
 * the item belongs to the logged-in user. Detail screens are opened with request code 1, and
 * onActivityResult puts the returned item back into its old slot, while updataRightTag lets
 * outside code mark an item as terminated.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MeTalkActivity;
import com.garravex.wangwangpei.activities.MeTalkDetailActivity;
import com.garravex.wangwangpei.activities.PeiLiaoDetailActivity;
import com.garravex.wangwangpei.activities.TalkEditActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.LiaoListItem;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TalkCardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class LiaoListChildFragment extends BaseFragment {
    public static final String ARG_PARAM1 = "item";
    private OnFragmentInteractionListener mListener;
    public static final int TYPE_PEILIAO = 0;
    public static final int TYPE_CANTALK = 1;
    public static final int TYPE_WANTTALK = 2;
    public static final int TYPE_QIULIAO = 3;
    /**
     * List mode, defaulting to TYPE_PEILIAO when no arguments are given; it drives the request
     * type, row wording, click targets and empty-state text.
     */
    private int mParam1 = TYPE_PEILIAO;
    private PullToRefreshListView listView;
    private List<LiaoListItem> mLiaoList = new ArrayList<>();
    private LiaoAdapter adapter;
    /**
     * One-based page number sent with each request; pull-down resets it to 1, pull-up increments
     * it, and a failed load rolls it back.
     */
    private int page = 1;
    /**
     * Page size, sent to the server as a string along with page.
     */
    private int size = 10;

    public LiaoListChildFragment() {
    }

    public static LiaoListChildFragment newInstance(int param1) {
        LiaoListChildFragment fragment = new LiaoListChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Must run before requestData, because requestData and its subscriber use listView and
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before addTitle is called, so the base class builds its wrapper for this fragment
        // without a title bar.
        isNeedTitle = false;
        View view = inflater.inflate(R.layout.fragment_quan_list_child, container, false);
        addTitle(view);
        loading();
        // The root of the inflated layout is itself the PullToRefreshListView, which is why the
        // cast works.
        listView = (PullToRefreshListView) view;
        adapter = new LiaoAdapter();
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.content_grey)));
        listView.getRefreshableView().setDividerHeight(DensityUtil.dip2px(getActivity(),10));
        listView.setPullToRefreshOverScrollEnabled(true);
        // OnRefreshListener2 gives separate callbacks for the two directions: pull-down reloads
        // from page 1, pull-up asks for the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestData();
            }
        });

        requestData();


        // Returns the base class's title view, not the list, so the layout built by addTitle is
        // what gets attached.
        return title;
    }

    /**
     * Forwards the uri only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Server type 1 covers the PEILIAO and CANTALK modes, and type 2 covers WANTTALK and QIULIAO.
     * A mode value outside these four leaves type at 0.
     */
    private void requestData() {
        int type = TYPE_PEILIAO;
        String uid = null;
        if (mParam1 == TYPE_PEILIAO) {
            type = 1;
        } else if (mParam1 == TYPE_CANTALK) {
            type = 1;
        } else if (mParam1 == TYPE_WANTTALK) {
            type = 2;
        } else if (mParam1 == TYPE_QIULIAO) {
            type = 2;
        }
        // A user id is sent only when the arguments carry a positive "uid"; newInstance never adds
        // one, so otherwise null is passed.
        if (getArguments().getInt("uid", -1) > 0) {
            uid = getArguments().getInt("uid", -1) + "";
        }
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getChatGoodsList(UserInfoManager.getAccesstoken(), type, size + "", page + "", uid, null), new TypeToken<List<LiaoListItem>>() {
                },
                new Subscriber<List<LiaoListItem>>() {
                    @Override
                    public void onCompleted() {
                        listView.onRefreshComplete();
                    }

                    // Stepping page back means the next pull-up asks for the same page again. For
                    // example, if loading page 3 fails, page goes back to 2 and the next pull-up
                    // requests 3. Page 1 is never lowered.
                    @Override
                    public void onError(Throwable e) {
                        listView.onRefreshComplete();
                        if (page > 1) {
                            page--;
                        }
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                    }

                    @Override
                    public void onNext(List<LiaoListItem> list) {
                        // A null list leaves the current rows untouched. Page 1 replaces
                        // everything, so a pull-down refresh drops old rows, and higher pages
                        // append.
                        if (list != null) {
                            if (page == 1) {
                                mLiaoList.clear();
                            }
                            mLiaoList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, false, page);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host once the fragment is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Request code 1 is used by every detail screen this fragment opens. The returned item is
     * matched by id and swapped into the same index, so the list order stays the same.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            int id = -1;
            LiaoListItem item = (LiaoListItem) data.getSerializableExtra("item");
            for (int i = 0; i < mLiaoList.size(); i++) {
                if (mLiaoList.get(i).getId() == item.getId()) {
                    id = i;
                    break;
                }
            }
            // If no row has that id, nothing is changed and the result is just passed to the base
            // class.
            if (id == -1) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // In WANTTALK mode the host must be a MeTalkActivity. Its wait counter drops by
            // however much this item's pending count fell. For example, 5 pending before and 2
            // after gives temp 3, so a wait of 10 becomes 7.
            if (mParam1 == TYPE_WANTTALK) {
                int temp = mLiaoList.get(id).getWait_agree_num() - item.getWait_agree_num();
                ((MeTalkActivity) activity).setWait(((MeTalkActivity) activity).wait - temp);
            }
            mLiaoList.remove(id);
            mLiaoList.add(id,item);
            adapter.notifyDataSetChanged();


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds mLiaoList to recycled TalkCardView rows; getItemId uses the position because the list
     * has no stable ids.
     */
    class LiaoAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mLiaoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLiaoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The card is created in code rather than inflated, and its holder is stored in the
            // tag so that reused views skip creating it again.
            if (convertView == null) {
                holder = new ViewHolder();
                TalkCardView talkCardView = new TalkCardView(activity);
                holder.talkCardView = talkCardView;
                convertView = talkCardView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final LiaoListItem item = mLiaoList.get(position);

            // The owner's own items use the first-person wording; other users' items pick the male
            // wording when gender is 0 and the female wording for any other value. The CAN wording
            // goes with PEILIAO and CANTALK, and the LIKE wording with the other modes.
            if (item.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                if (mParam1 == TYPE_PEILIAO || mParam1 == TYPE_CANTALK) {
                    holder.talkCardView.iCan(item.getServer());
                } else {
                    holder.talkCardView.iLike(item.getServer());
                }
            } else {
                if (item.getGender() == 0) {
                    if (mParam1 == TYPE_PEILIAO || mParam1 == TYPE_CANTALK) {
                        holder.talkCardView.heCan(item.getServer());
                    } else {
                        holder.talkCardView.heLike(item.getServer());
                    }

                } else {
                    if (mParam1 == TYPE_PEILIAO || mParam1 == TYPE_CANTALK)
                        holder.talkCardView.sheCan(item.getServer());
                    else holder.talkCardView.sheLike(item.getServer());
                }
            }
            // Offer modes show the price as a fee; request modes show it as a payment.
            if (mParam1 == TYPE_PEILIAO || mParam1 == TYPE_CANTALK) {
                holder.talkCardView.setFee(item.getPrice_text());
            } else {
                holder.talkCardView.setPay(item.getPrice_text());
            }
            // Only WANTTALK shows the pending-agreement count as a red dot.
            if (mParam1 == TYPE_WANTTALK) {
                holder.talkCardView.setReddotValue(item.getWait_agree_num());
            }
            holder.talkCardView.setName(item.getUsername());
            holder.talkCardView.setStar(item.getAss_star());
            holder.talkCardView.setStarNum(item.getAss_star_num());
            holder.talkCardView.setIDEnable(item.getIs_id_auth() == 1 ? true : false);
            holder.talkCardView.setVoiceCertEnable(item.getIs_voice() == 1 ? true : false);
            holder.talkCardView.setTime(DateFomatUtil.timeToText(item.getCreate_time()));
            // The tag is always set, either to the terminated text or to empty, so a recycled card
            // never keeps the tag from an earlier row.
            if (item.getGoods_status() == 1) {//已终止
                holder.talkCardView.setRightTag("已终止", 1);
            }else{
                holder.talkCardView.setRightTag("",1);
            }
            // The image list is reduced to its file names for the grid; tapping an image opens the
            // same screen as gotoPeiLiaoDetailActivity.
            if (item.getImages() != null && item.getImages().size() > 0) {
                List<String> imgs = new ArrayList<>();
                for (int i = 0; i < item.getImages().size(); i++) {
                    imgs.add(item.getImages().get(i).getFname());
                }
                holder.talkCardView.setImages(activity, imgs, true);
                holder.talkCardView.setIvOnclickListener(new TalkCardView.GridIvOnclickListener() {
                    @Override
                    public void ivOnclick() {
                        gotoPeiLiaoDetailActivity(item);
                    }
                });
            } else {
                // Hidden explicitly for rows without images, so a reused card doesn't keep the
                // grid from another row.
                holder.talkCardView.grid.setVisibility(View.GONE);
            }
            // A failure while loading the avatar is caught here, so a bad avatar doesn't stop the
            // row from being returned.
            try {
                GlideManager.glideIntoImageView(activity, item.getAvatar(), holder.talkCardView.ivAvatar);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Listeners are set again on every bind, because a recycled card would otherwise still
            // point at the item it showed before.
            holder.talkCardView.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailChoose.choose(activity, item.getUid());
                }
            });


            holder.talkCardView.setBackgroundColor(Color.WHITE);
            // PEILIAO and QIULIAO rows go through gotoPeiLiaoDetailActivity. CANTALK and WANTTALK
            // rows always open MeTalkDetailActivity. All of them use request code 1, which
            // onActivityResult handles.
            if (mParam1 == TYPE_PEILIAO) {

                holder.talkCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPeiLiaoDetailActivity(item);
                    }
                });
            } else if (mParam1 == TYPE_CANTALK) {
                holder.talkCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(activity, MeTalkDetailActivity.class).putExtra("item", item), 1);
                    }
                });

            } else if (mParam1 == TYPE_WANTTALK) {
                holder.talkCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(activity, MeTalkDetailActivity.class).putExtra("item", item), 1);
                    }
                });

            } else {
                holder.talkCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPeiLiaoDetailActivity(item);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TalkCardView talkCardView;


        }
    }

    /**
     * Items posted by other users open PeiLiaoDetailActivity, and the current user's own items
     * open MeTalkDetailActivity. Both pass the item as a Serializable extra under "item".
     */
    private void gotoPeiLiaoDetailActivity(final LiaoListItem item) {
        if (UserInfoManager.getUserInfo(activity).getUid() != item.getUid()) {
            Intent intent = new Intent(getActivity(), PeiLiaoDetailActivity.class);
            intent.putExtra("item", item);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(getActivity(), MeTalkDetailActivity.class);
            intent.putExtra("item", item);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Fills in the empty-state view that the base class shows. For PEILIAO and QIULIAO only the
     * message is set and the button ends up hidden. In the other two modes the button leads to
     * another screen and then finishes the host activity.
     */
    @Override
    public void nodata() {
        super.nodata();
        TextView tv_nodata = (TextView) title.findViewById(R.id.tv_nodata);
        final Button button = (Button) title.findViewById(R.id.btn_nodata);
        button.setVisibility(View.VISIBLE);
        if (mParam1 == TYPE_PEILIAO || mParam1 == TYPE_QIULIAO) {
            if (mParam1 == TYPE_PEILIAO)
                tv_nodata.setText("TA还没发布聊天技能哦！");
            else
                tv_nodata.setText(" TA还没发出聊天需求哦！");
            button.setBackgroundResource(R.drawable.green_refresh);
            button.setVisibility(View.GONE);
            button.setText("点击刷新");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    requestData();
                }
            });
        } else if (mParam1 == TYPE_CANTALK) {
            tv_nodata.setText("出售聊天技能，可以赚钱哦！");
            button.setText("去出售聊天技能");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra TYPE_TALK_EDIT is set to 1 before the editor opens; the host is
                    // finished so that it is not left under the new screen.
                    activity.startActivity(new Intent(activity, TalkEditActivity.class).putExtra("TYPE_TALK_EDIT", 1));
                    activity.finish();
                }
            });
        } else if (mParam1 == TYPE_WANTTALK) {
            tv_nodata.setText("想找人陪你聊天吗？");
            button.setText("去找人聊天");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarts MainActivity with a "page" extra of 3, then finishes the current
                    // host.
                    startActivity(new Intent(activity, MainActivity.class).putExtra("page", 3));
                    activity.finish();
                }
            });
        }
    }

    /**
     * The retry button on the network-error view reloads from page 1, the same as a pull-down.
     */
    @Override
    public void netError() {
        super.netError();
        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setBackgroundResource(R.drawable.bg_green_circular);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                requestData();
            }
        });
    }

    SimpleDateFormat fomat1 = new SimpleDateFormat("yyyy.MM.dd - ");
    SimpleDateFormat fomat2 = new SimpleDateFormat("MM.dd");

    /**
     * Sets goods_status to 1 on the first item with a matching id, which makes getView show the
     * terminated tag whenever that row is drawn. An id of -1 does nothing.
     */
    public void updataRightTag(int id) {
        if (id != -1) {
            for (int i = 0; i < mLiaoList.size(); i++) {
                if (mLiaoList.get(i).getId() == id) {
                    mLiaoList.get(i).setGoods_status(1);
                    // The adapter position is shifted by the ListView's header count, because the
                    // visible-position range includes headers.
                    int row = i + listView.getRefreshableView().getHeaderViewsCount();
                    // An off-screen row needs no redraw, because the changed status is picked up
                    // when getView binds it later.
                    if (row < listView.getRefreshableView().getFirstVisiblePosition()
                            || row > listView.getRefreshableView().getLastVisiblePosition()) {
                        return;
                    }
                    int p = listView.getRefreshableView().getFirstVisiblePosition();
                    // Child views are indexed from the first visible row, header views counted. For
                    // example, with row 4 first on screen and one header, item 5 is child 2.
                    TalkCardView talkCardView = (TalkCardView) listView.getRefreshableView().getChildAt(row - p);
                    if (talkCardView != null) {
                        // Updates only the card on screen, without notifyDataSetChanged, so the
                        // rest of the list is not rebound.
                        talkCardView.setRightTag("已终止",1);

                    }

                    break;
                }

            }
        }
    }
}
