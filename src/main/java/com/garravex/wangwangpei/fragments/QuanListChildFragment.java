/*
 * Shows a paged, pull-to-refresh feed of posts in one of two modes chosen by the fragment
 * argument: nearby, which gets a location fix before loading the first page, or general. Pages are
 * fetched with RetrofitManager into mQuanList, and QuanAdapter turns each item into a CardView
 * with a media area, an optional forwarded-post card and a bottom view of likes and comments. The
 * shared page counter is reset to 1 by refresh, filter and retry, increased by pull-up and rolled
 * back when a request fails. Card actions for like, spread, comment and full text arrive as
 * integer codes and usually end in a model change plus notifyDataSetChanged or a reload of page 1.
 * Voice playback is coordinated through the shared lastPlayer field and the isPlaying flags stored
 * on items and forwarded attachments.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.DynamicActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.QuanListItem;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.CardView;
import com.garravex.wangwangpei.widget.DragTopLayout;
import com.garravex.wangwangpei.widget.EditLayout;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public class QuanListChildFragment extends BaseFragment {
    /**
     * Mode value compared with mParam1; when they are equal, every page-1 load first gets a
     * location fix and the sort order sent becomes 2.
     */
    public static final int NEARBY = 1;//附近
    /**
     * Bundle key under which newInstance stores the mode int that onCreate reads back into
     * mParam1.
     */
    public static final String ARG_PARAM1 = "item";

    /**
     * Mode of this instance; it stays 0 when there are no arguments, and 0 takes the general path.
     */
    private int mParam1 = 0;


    private OnFragmentInteractionListener mListener;
    /**
     * Backing list of the adapter. A page-1 result replaces its contents and later pages are
     * appended. It also holds per-item UI state (playing, full text), which survives rebinds
     * because every getView reads from it.
     */
    private List<QuanListItem> mQuanList = new ArrayList<>();
    private QuanAdapter adapter;
    private PullToRefreshListView listView;
    View view;
    private DragTopLayout dragTopLayout;
    /**
     * Starts as an empty location so requestData can read longitude, latitude and city before any
     * fix. It is replaced by the nearby lookup and also by the spread flow.
     */
    private BDLocation mLocation = new BDLocation();

    /**
     * Shared by both comment input dialogs so their callbacks can dismiss it; onResume also
     * dismisses it if it is still showing.
     */
    private Dialog dialog;
    /**
     * One-based page number sent to the server. onNext compares it with 1 to choose between
     * replacing the list and appending to it.
     */
    private int page = 1;
    private int size = 30;
    /**
     * Sort order sent with each list request; requestNearList sets it to 2 and nothing in this
     * class sets it back to 1.
     */
    private int orderType = 1;
    /**
     * Job filter sent with every list request; it is 0 until filterJob assigns it.
     */
    private int jobid;

    public QuanListChildFragment() {

    }


    /**
     * Creates the fragment with its mode stored in the argument Bundle, which the fragment
     * framework keeps when it recreates the fragment.
     */
    public static QuanListChildFragment newInstance(int param1) {
        QuanListChildFragment fragment = new QuanListChildFragment();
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
        // Suffixes the inherited tag with the mode, so if the base tag were X, a nearby instance
        // would log as X_1 and a default one as X_0.
        TAG = TAG + "_" + mParam1;
    }

    /**
     * MediaPlayer of the most recently started voice clip, in a post or in a forwarded post. Each
     * onPlay handler releases the previous one before storing the new one, and pageOnPause stops
     * it.
     */
    public   MediaPlayer lastPlayer;

    /**
     * Stops the current clip, ignoring anything stop throws, and clears every playing flag on
     * items and forwarded attachments. The adapter is then notified so every visible card redraws
     * in its paused state.
     */
    public void pageOnPause() {
        if (lastPlayer != null) {
            try {
                lastPlayer.stop();
            } catch (Throwable e) {
            }
        }
        for (QuanListItem item : mQuanList) {
            item.setIsPlaying(false);
            if (item.getTransform_info() != null && item.getTransform_info().getAttach() != null && item.getTransform_info().getAttach().size() > 0) {
                for (QuanListItem.TransformInfoEntity.AttachEntity attach : item.getTransform_info().getAttach()) {
                    attach.setIsPlaying(false);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when the event point lies inside the view's on-screen rectangle, edges
     * included. Example: a view at (10,20) sized 100x50 accepts x from 10 to 110 and y from 20 to
     * 70.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cleared before addTitle so the base class builds its wrapper without a title bar; the
        // method returns the inherited title field rather than the inflated view.
        isNeedTitle = false;
        view = inflater.inflate(R.layout.fragment_quan_list_child, container, false);
        addTitle(view);
        // Puts the base class into its loading state before the first request is sent.
        loading();
        dragTopLayout = (DragTopLayout) view.findViewById(R.id.draglayout_quan_list);
        dragTopLayout.setOverDrag(false);
        // The header panel starts expanded; the scroll listener below collapses and reopens it.
        dragTopLayout.openTopView(true);

        listView = (PullToRefreshListView) view.findViewById(R.id.fragment_listview);
        adapter = new QuanAdapter();
        listView.setAdapter(adapter);
        listView.setRefreshing(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the post detail screen for the tapped item with request code 1;
                // onActivityResult reloads page 1 when that screen returns result code 100.
                startActivityForResult(new Intent(getActivity(), DynamicActivity.class).putExtra("tid", mQuanList.get(position).getTid()), 1);
            }
        });
        listView.setPullToRefreshOverScrollEnabled(true);
        // Pull-down goes through refreshViews, so nearby mode gets a fresh location fix. Pull-up
        // increases page and calls requestData directly, reusing the last stored mLocation.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshViews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestData();
            }
        });
        dragTopLayout.setTouchMode(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    if (dragTopLayout.getState() == DragTopLayout.PanelState.COLLAPSED)
                        dragTopLayout.openTopView(true);
                } else {
                    if (dragTopLayout.getState() == DragTopLayout.PanelState.EXPANDED)
                        dragTopLayout.closeTopView(true);
                }
                dragTopLayout.updatePanelState();
                adapter.hideAllExpend();
            }
        });
        // The first load uses the same mode split as refreshViews, but page is already 1 from its
        // initializer.
        if (mParam1 == NEARBY) {
            requestNearList();
        } else {
            requestData();
        }

        return title;
    }


    /**
     * Resets to page 1 and reloads by mode; onNext then replaces the list contents instead of
     * appending.
     */
    private void refreshViews() {
        page = 1;
        if (mParam1 == NEARBY) {
            requestNearList();
        } else {
            requestData();
        }
    }

    /**
     * 领域筛选
     */
    public void filterJob(int jobid) {
        this.jobid = jobid;
        page = 1;
        requestData();
    }

    /**
     * Creates a new location manager on each call and stops it after the first callback. On
     * success the fix becomes mLocation. On error the refresh spinner is closed and a toast is
     * shown, but the list is still requested with whatever mLocation already holds (the empty
     * initial one or an earlier fix).
     */
    private void requestNearList() {
        orderType = 2;
        final BaiduLocationManager locationManager = new BaiduLocationManager(activity);

        locationManager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
            @Override
            public void OnLocationChange(BDLocation location) {
                mLocation = location;
                locationManager.stopLocation();
                requestData();
            }

            @Override
            public void OnError() {
                listView.onRefreshComplete();
                MyToast.showText(activity, "定位失败,请检查手机定位权限设置...", Toast.LENGTH_LONG).show();
                locationManager.stopLocation();
                requestData();
            }
        });
        locationManager.startLocation();
    }

    @Override
    public void netError() {
        super.netError();
        vNetworkError.findViewById(R.id.tv_neterror_button).setVisibility(View.VISIBLE);
        vNetworkError.findViewById(R.id.tv_neterror_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                requestData();
            }
        });
    }

    @Override
    public void nodata() {
        super.nodata();
        setNoDataText("圈里静悄悄的");
        setNoDataButton("汪几句", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                requestData();
            }
        });

    }

    /**
     * Sends the token, page size, page, sort order, job filter and location fields. The response
     * is parsed as a List of QuanListItem through the TypeToken, and the final two arguments pass
     * true and the current page on to httpRequest.
     */
    private void requestData() {

        RetrofitManager.httpRequest(this, RetrofitManager.getService().getQuanList(
                        UserInfoManager.getAccesstoken(),
                        size,
                        page,
                        orderType,
                        jobid,
                        mLocation.getLongitude(),
                        mLocation.getLatitude(),
                        mLocation.getCity())
                , new TypeToken<List<QuanListItem>>() {
                }
                , new Subscriber<List<QuanListItem>>() {
                    @Override
                    public void onCompleted() {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.v(e.getMessage());
                        // Undoes the pull-up increase, so a failed page 3 leaves page at 2 and the
                        // next pull-up asks for page 3 again; page 1 stays at 1.
                        if (page > 1) page--;
                        listView.onRefreshComplete();
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<QuanListItem> list) {
                        // An empty first page shows the no-data state. An empty non-null list
                        // still clears the old rows below, while a null page-1 result keeps them.
                        if (page == 1 && (list == null || list.size() == 0)) {
                            nodata();
                        }
                        if (list != null) {
                            if (page == 1) {
                                mQuanList.clear();
                            }
                            mQuanList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                , true
                , page
        );

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Each row is a CardView whose tag is its bottom view, and the bottom view's tag is its
     * ViewHolder, so a recycled card brings both with it.
     */
    class QuanAdapter extends BaseAdapter {


        /**
         * Held in a field so the dialog's own callback can dismiss it after the text is chosen.
         */
        Dialog dialogSpread;

        @Override
        public int getCount() {
            return mQuanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Options layout shown most recently, hidden again by hideAllExpend on scroll.
         */
        private LinearLayout currentExpend;

        public void hideAllExpend() {
            if (currentExpend != null) {
                currentExpend.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final QuanListItem item = mQuanList.get(position);

            final CardView cardView;
            // Only a new card inflates a bottom view and holder. handleBottomView reads them back
            // through this card-to-bottom-view-to-holder tag chain.
            if (convertView == null) {
                cardView = new CardView(getActivity());
                View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.quan_list_bottom, null);
                ViewHolder holder = new ViewHolder(bottomView);
                bottomView.setTag(holder);
                convertView = cardView;
                convertView.setTag(bottomView);
            } else {
                cardView = (CardView) convertView;
            }

            // Assigned on every bind because a recycled card may have shown another post; the
            // expand listener and the options check compare against this tid.
            cardView.tid = item.getTid();
            cardView.uid = item.getUid();

            final CardView view = cardView;
            cardView.addOnExpandChangeListener(new CardView.OnExpendChangeListener() {
                @Override
                public void onChange(boolean isShow, long tid) {
                    // Each card compares the tid it currently shows with the tid whose panel
                    // changed. The matching card shows its options and records them for
                    // hideAllExpend, and every other card hides them.
                    if (view.tid == tid) {
                        view.layoutOptions.setVisibility(View.VISIBLE);
                        currentExpend = view.layoutOptions;
                    } else {
                        view.layoutOptions.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // CardView.currentTid decides at bind time whether this row's options are open, so an
            // open panel stays open on the right post after recycling.
            if (CardView.currentTid != item.getTid()) {
                cardView.layoutOptions.setVisibility(View.INVISIBLE);
            } else {
                cardView.layoutOptions.setVisibility(View.VISIBLE);
                currentExpend = cardView.layoutOptions;
            }

            // The bound position is stored here; action code 6 reads it back to find which item's
            // full-text flag to toggle.
            cardView.layoutOptions.setTag(position);
            // Action callbacks are wired first, then the header and media, then likes and
            // comments; all three read the same item.
            handerExpendCallback(cardView, item, position);
            handleCardView(cardView, item);
            handleBottomView(cardView, item);

            return convertView;

        }

        /**
         * Maps action codes from the card to behaviour: 1 like or unlike, 2 spread, 3 comment, 6
         * toggle full text. Any other code does nothing.
         */
        void handerExpendCallback(final CardView cardView, final QuanListItem item, final int position) {
            cardView.setRespone(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    switch (integer) {
                        case 1://点赞
                            cardView.hideExpend();
                            if (UserInfoManager.isLogin()) {
                                // The digest is MD5 of token, tid, this timestamp and a fixed
                                // suffix, and the same timestamp is sent with it. A user who is
                                // not logged in is sent to the login screen instead.
                                long time = System.currentTimeMillis();
                                String signature = UserInfoManager.getAccesstoken() + item.getTid() + time + "SIGN_SALT_PLACEHOLDER";
                                RetrofitManager.httpRequest(QuanListChildFragment.this, RetrofitManager.getService().sendForumLike(
                                                UserInfoManager.getAccesstoken(),
                                                item.getTid(),
                                                time,
                                                MD5.GetMD5Code(signature)
                                        )
                                        , new TypeToken<QuanListItem.LikeLogEntity.ListEntity>() {
                                        }
                                        , new Subscriber<QuanListItem.LikeLogEntity.ListEntity>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Logger.v(e.getMessage());
                                                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onNext(QuanListItem.LikeLogEntity.ListEntity result) {
                                                MyToast.showText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                                                // A returned logid of 0 is treated as an unlike: the
                                                // matching avatar is removed from the like list and
                                                // iflike is set to 0.
                                                if (result.getLogid() == 0) {//取消赞
                                                    // Finds the first like whose avatar equals the
                                                    // returned one. Example: likes A, B, C and result B
                                                    // give index 1, so B is removed and the total goes
                                                    // from 3 to 2. If none matches, the total is left
                                                    // alone but iflike is still cleared.
                                                    int removeIndex = -1;
                                                    if (item.getLike_log() != null && item.getLike_log().getList() != null) {
                                                        for (int i = 0; i < item.getLike_log().getList().size(); i++) {
                                                            QuanListItem.LikeLogEntity.ListEntity entity = item.getLike_log().getList().get(i);
                                                            if (entity.getAvatar().equals(result.getAvatar())) {
                                                                removeIndex = i;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (removeIndex >= 0) {
                                                        mQuanList.get(position).getLike_log().getList().remove(removeIndex);
                                                        mQuanList.get(position).getLike_log().setTotal_count(mQuanList.get(position).getLike_log().getTotal_count() - 1);
                                                    }
                                                    mQuanList.get(position).setIflike(0);
                                                } else {
                                                    //点赞
                                                    QuanListItem.LikeLogEntity.ListEntity entity = new QuanListItem.LikeLogEntity.ListEntity();
                                                    entity.setAvatar(result.getAvatar());
                                                    if (mQuanList.get(position).getLike_log() == null) {
                                                        QuanListItem.LikeLogEntity entity1 = new QuanListItem.LikeLogEntity();
                                                        entity1.setTotal_count(0);
                                                        mQuanList.get(position).setLike_log(entity1);
                                                    }
                                                    if (mQuanList.get(position).getLike_log().getList() == null) {
                                                        mQuanList.get(position).getLike_log().setList(new ArrayList<QuanListItem.LikeLogEntity.ListEntity>());
                                                    }
                                                    mQuanList.get(position).getLike_log().getList().add(entity);
                                                    mQuanList.get(position).setIflike(1);
                                                    mQuanList.get(position).getLike_log().setTotal_count(mQuanList.get(position).getLike_log().getTotal_count() + 1);
                                                }
                                                // The rebind redraws the like label and avatar row
                                                // from the updated model without a network reload.
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                );
                            } else {
                                startActivity(new Intent(activity, LoginActivity.class));
                            }
                            break;
                        // Spread requires login. After the user picks text in the dialog, a new
                        // location fix is requested; on failure the location stored by
                        // UserInfoManager is used if there is one, otherwise the current
                        // mLocation.
                        case 2://扩散
                            cardView.hideExpend();
                            if (UserInfoManager.isLogin()) {
                                dialogSpread = DialogFactory.createSpreadDialog(activity, item, new Action1<String>() {
                                    @Override
                                    public void call(final String s) {
                                        dialogSpread.dismiss();
                                        final BaiduLocationManager locationManager = new BaiduLocationManager(activity);
                                        locationManager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
                                            @Override
                                            public void OnLocationChange(BDLocation location) {
                                                // The spread fix also overwrites the feed's
                                                // mLocation, so later nearby requests use it.
                                                mLocation = location;
                                                locationManager.stopLocation();
                                                sendTextPost(s, location, item);
                                            }

                                            @Override
                                            public void OnError() {
                                                if (UserInfoManager.getLocation() != null) {
                                                    mLocation = UserInfoManager.getLocation();
                                                }
                                                locationManager.stopLocation();
                                                sendTextPost(s, mLocation, item);
                                            }
                                        });
                                        locationManager.startLocation();
                                    }

                                });
                                dialogSpread.show();
                            } else {
                                startActivity(new Intent(activity, LoginActivity.class));
                            }
                            break;
                        // Opens an input dialog. Empty or whitespace-only text is rejected with a
                        // toast. The digest covers token, tid, "0", the text, the time and a fixed
                        // suffix, matching the parent id 0L sent with it. Success reloads page 1.
                        case 3://评论
                            cardView.hideExpend();
                            dialog = DialogFactory.createInputDialog(activity, new EditLayout.OnSendClickListener() {
                                @Override
                                public void onSendClickListener(String str) {
                                    dialog.dismiss();
                                    if (!TextUtils.isEmpty(str.toString()) && !TextUtils.isEmpty(str.toString().trim())) {
                                        long time = System.currentTimeMillis();
                                        String signature = UserInfoManager.getAccesstoken() + item.getTid() + "0" + str + time + "SIGN_SALT_PLACEHOLDER";
                                        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendForumPost(
                                                        UserInfoManager.getAccesstoken(),
                                                        item.getTid(),
                                                        0L,
                                                        str,
                                                        time,
                                                        MD5.GetMD5Code(signature)
                                                )
                                                , new TypeToken<Object>() {
                                                }
                                                , new Subscriber<Object>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        dialog.dismiss();
                                                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onNext(Object o) {
                                                        dialog.dismiss();
                                                        Toast.makeText(activity.getApplicationContext(), "发送成功.", Toast.LENGTH_LONG).show();
                                                        refreshViews();
                                                    }
                                                }
                                        );

                                    } else {
                                        Toast.makeText(activity.getApplicationContext(), "内容不能为空.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            dialog.show();
                            break;
                        // Flips the full-text flag of the item at the stored position; the rebind
                        // lets handleCardView switch between full text and four lines.
                        case 6://全文
                            int position1 = (int) cardView.layoutOptions.getTag();
                            mQuanList.get(position1).setIsTextViewExpeded(!mQuanList.get(position1).isTextViewExpeded());
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
        }

        /**
         * 扩散
         */
        private void sendTextPost(String message, BDLocation location, final QuanListItem item) {

            // Forwards the original post: for an item with tid 50 and transform_tid 12 the id sent
            // is 12, and with transform_tid 0 it is 50.
            long transform_tid = item.getTransform_tid();
            if (transform_tid == 0) transform_tid = item.getTid();
            // The time is sent as a string, and that same string goes into the digest with the
            // token, message, forwarded id and fixed suffix.
            String time = "" + System.currentTimeMillis();
            String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + message + transform_tid + time + "SIGN_SALT_PLACEHOLDER");
            Double lon = null;
            Double lat = null;
            String address = null;
            // A null location sends null longitude, latitude and address. The city falls back to
            // the user's profile city when mLocation has no city.
            if (location != null) {
                lon = location.getLongitude();
                lat = location.getLatitude();
                address = location.getAddress().address;
            }
            RetrofitManager.httpRequest(
                    RetrofitManager.getService()
                            .sendTextPost(UserInfoManager.getAccesstoken(),
                                    message,
                                    transform_tid,
                                    item.getFid(),
                                    null,
                                    lon,
                                    lat,
                                    address,
                                    mLocation != null && !TextUtils.isEmpty(mLocation.getCity()) ? mLocation.getCity() : UserInfoManager.getUserInfo(activity).getCity_name(),
                                    time,
                                    signature), new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.v(e.getMessage());
                            MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(String s) {
                            Logger.e(s);
                            MyToast.showText(activity, "扩散成功", Toast.LENGTH_SHORT).show();
                            refreshViews();
                        }
                    }
            );
        }

        /**
         * Caches the like and comment containers of one inflated bottom view, so rebinding avoids
         * findViewById.
         */
        class ViewHolder {
            LinearLayout layoutZans;
            LinearLayout lvZans;
            TextView tvPeople;
            TextView tvAllConment;
            LinearLayout tvComments;

            public ViewHolder(View bottomView) {
                layoutZans = (LinearLayout) bottomView.findViewById(R.id.layout_zans);
                lvZans = (LinearLayout) bottomView.findViewById(R.id.lv_com_zan);
                tvPeople = (TextView) bottomView.findViewById(R.id.tv_people);
                tvAllConment = (TextView) bottomView.findViewById(R.id.tv_allConment);
                tvComments = (LinearLayout) bottomView.findViewById(R.id.tv_comments);
            }
        }

        /**
         * Fills the header and text. Collapsed text is capped at 4 lines and shows the full-text
         * toggle only when the estimate exceeds 4. Expanded text has no line cap and shows the
         * collapse toggle. Media and any forwarded card are handled next.
         */
        private void handleCardView(final CardView cardView, final QuanListItem item) {

            cardView.setAvatar(item.getAvatar());

            ImageUtil.setVip(cardView.ivVip, item.getVip_level());

            cardView.setName(item.getUsername());
            cardView.setTime(DateFomatUtil.timeToText(item.getCreate_time()));
            cardView.setLocation(item.getAddress());
            cardView.setJob(item.getJob_name());
            cardView.tvExpend.setVisibility(View.GONE);

            if (item.isTextViewExpeded()) {
                //显示全文
                cardView.setText(item.getSubject());
                cardView.textView.setMaxLines(Integer.MAX_VALUE);
                cardView.tvExpend.setText("收起");
                cardView.tvExpend.setVisibility(View.VISIBLE);

            } else {
                //显示摘要
                cardView.setText(item.getSubject());
                cardView.textView.setMaxLines(4);
                if (getTextLine(cardView.textView, item.getSubject()) > 4) {
                    cardView.tvExpend.setText("全文");
                    cardView.tvExpend.setVisibility(View.VISIBLE);
                } else {
                    cardView.tvExpend.setVisibility(View.GONE);
                }
            }
            // Shows or hides the card's option area from the flag stored on the item.
            if (item.isExpended()) {
                cardView.showExpend();
            } else {
                cardView.hideExpend();
            }

            handleContent(cardView, item);
            handleInnerCard(cardView, item);
        }


        /**
         * 估算文本在该控件中所占的行数
         */
        private double getTextLine(TextView textView, String content) {
            TextPaint paint = textView.getPaint();
            float width = paint.measureText(content);
            float screenWidth = DensityUtil.getWidthInPx(getActivity()) - DensityUtil.dip2px(getActivity(), 30.0F);
            return Math.ceil(width / screenWidth);
        }


        /**
         * The like label follows iflike. On each bind the bottom view is attached to the card
         * again, and the like row and comment list are rebuilt from scratch.
         */
        private void handleBottomView(final CardView cardView,QuanListItem item) {

            cardView.bottomView.setVisibility(View.VISIBLE);
            if (item.getIflike() == 1) {
                cardView.tvZan.setText("取消赞");
            } else {
                cardView.tvZan.setText("赞");
            }
            View bottomView = (View) cardView.getTag();
            cardView.addConvertViewView(bottomView);
            ViewHolder holder = (ViewHolder) bottomView.getTag();

            // The like row appears only when total_count is positive; the count text appears only
            // when it is above 5.
            if (item.getLike_log() != null && item.getLike_log().getTotal_count() > 0) {
                holder.layoutZans.setVisibility(View.VISIBLE);
                final int count = item.getLike_log().getTotal_count();
                holder.lvZans.removeAllViews();
                final List<QuanListItem.LikeLogEntity.ListEntity> likes = item.getLike_log().getList();
                if (count > 5) {
                    holder.tvPeople.setVisibility(View.VISIBLE);
                    holder.tvPeople.setText(count + "");
                } else {
                    holder.tvPeople.setVisibility(View.GONE);
                }
                // At most 4 avatars are drawn, so 7 likes in the list give 4 avatars beside the
                // count text 7.
                final int size = likes.size() > 4 ? 4 : likes.size();

                // This adapter is never attached to a list. It is only a view factory, and the
                // loop below calls getView with a null convertView, so each avatar view is built
                // fresh.
                BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return size;
                    }

                    @Override
                    public Object getItem(int position) {
                        return likes.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        QuanListItem.LikeLogEntity.ListEntity item = likes.get(position);

                        RoundedImageView imageView;
                        if (convertView == null) {
                            LinearLayout ll = new LinearLayout(getContext());
                            imageView = new RoundedImageView(activity);
                            imageView.setBackgroundResource(R.drawable.default_user_img_gray);
                            // Each avatar is 25dp square; the same pixel size is used to request a
                            // matching avatar image URL.
                            zanImageheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
                            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(zanImageheight, zanImageheight);
                            imageView.setLayoutParams(lp);
                            imageView.setOval(true);
                            ll.addView(imageView);
                            convertView = ll;
                            convertView.setTag(imageView);
                        } else {
                            imageView = (RoundedImageView) convertView.getTag();
                        }
                        // The first avatar sits flush and each later one gets a 5dp left gap.
                        if (position == 0) {
                            convertView.setPadding(0, 0, 0, 0);
                        } else {
                            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
                            convertView.setPadding(padding, 0, 0, 0);
                        }
                        GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(item.getAvatar(), zanImageheight, zanImageheight), imageView);
                        return convertView;
                    }
                };

                for (int i = 0; i < size; i++) {
                    holder.lvZans.addView(adapter.getView(i, null, null));
                }
            } else {
                holder.layoutZans.setVisibility(View.GONE);
            }

            // Up to 4 replies are drawn; the all-comments label appears when the server total is
            // above 4, even if fewer replies were sent.
            if (item.getReplys() != null && item.getReplys().getList() != null && item.getReplys().getList().size() > 0) {
                holder.tvComments.setVisibility(View.VISIBLE);
                List<QuanListItem.ReplysEntity.ListEntity> listEntityList = item.getReplys().getList();
                final int size = listEntityList.size();
                if (item.getReplys().getTotal_count() > 4) {
                    holder.tvAllConment.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAllConment.setVisibility(View.GONE);
                }
                holder.tvComments.removeAllViews();
                int length = size > 4 ? 4 : size;
                for (int i = 0; i < length; i++) {
                    final QuanListItem.ReplysEntity.ListEntity enity = listEntityList.get(i);

                    TextView tv = new TextView(activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(lp);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setTextColor(Color.BLACK);
                    tv.setSingleLine(false);
                    InputFilter[] filters = {new InputFilter.LengthFilter(200)};
                    tv.setFilters(filters);
                    tv.setBackgroundResource(R.drawable.quan_commmet_background);
                    // A single reply gets 5dp above and below. Otherwise the first reply gets 5dp
                    // above and 2dp below, the last 2dp above and 5dp below, and middle ones 2dp
                    // on each side, so the block has 5dp at its outer edges and 4dp between
                    // replies.
                    if(length==1){
                        tv.setPadding(0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()),0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                    }else {
                        if (i == 0) {
                            tv.setPadding(0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()),0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                        } else if(i==length-1){
                            tv.setPadding(0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()),0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                        }else{
                            tv.setPadding(0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()),0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                        }
                    }

                    // Shortens the stored username in the model itself. An 8-character name
                    // becomes 6 characters plus "...", and a later rebind cuts it to the same
                    // value. The reply target name is only shortened locally.
                    if (enity.getUsername().length() > 6) {
                        enity.setUsername(enity.getUsername().substring(0, 6) + "...");
                    }
                    String name = enity.getUsername();
                    String rname = enity.getR_username();
                    if (rname.length() > 6) {
                        rname = rname.substring(0, 6) + "...";
                    }
                    // Builds the comment text: the commenter name links to that user, an optional
                    // gray reply word plus the target name links to the target user, then a colon
                    // and the content in gray.
                    SpannableStringBuilder span = new SpannableStringBuilder();
                    final int color = activity.getResources().getColor(R.color.black);

                    span.append(name);
                    span.setSpan(new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            UserDetailChoose.choose(activity, enity.getUid());
                        }
                    }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Example: name "Tom" and content "hi" give start 3 and end 6, covering the
                    // colon and content of the six-character "Tom：hi". A reply to "Ann" moves both
                    // by 5, to 8 and 11.
                    int start = name.length();
                    int end = enity.getContent().length() + start + 1;
                    if (enity.getR_uid() > 0) {
                        span.append("回复");
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), name.length(), name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.append(rname);
                        span.setSpan(new ClickableSpan() {

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(color);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                UserDetailChoose.choose(activity, enity.getR_uid());
                            }
                        }, name.length() + 2, name.length() + 2 + rname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = start + 2 + rname.length();
                        end = end + 2 + rname.length();
                    }
                    span.append("：");
                    span.append(enity.getContent());
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(span);
                    // Needed for the clickable name spans to receive taps at all.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // A tap outside the names replies to this comment's pid, with a digest over
                    // token, tid, pid, text, time and a fixed suffix. Login is required, and
                    // success reloads page 1.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserInfoManager.isLogin()) {
                                Logger.v("onClick  pid  " + enity.getPid());
                                dialog = DialogFactory.createInputDialog(getActivity(), enity.getUsername(), new EditLayout.OnSendClickListener() {
                                    @Override
                                    public void onSendClickListener(String str) {
                                        dialog.dismiss();
                                        if (TextUtils.isEmpty(str)) {
                                            Toast.makeText(activity.getApplicationContext(), "内容不能为空.", Toast.LENGTH_LONG).show();
                                        } else {

                                            long time = System.currentTimeMillis();
                                            String signature = UserInfoManager.getAccesstoken() + item.getTid() + enity.getPid() + str + time + "SIGN_SALT_PLACEHOLDER";
                                            RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendForumPost(
                                                            UserInfoManager.getAccesstoken(),
                                                            item.getTid(),
                                                            enity.getPid(),
                                                            str,
                                                            time,
                                                            MD5.GetMD5Code(signature)
                                                    )
                                                    , new TypeToken<Object>() {
                                                    }
                                                    , new Subscriber<Object>() {
                                                        @Override
                                                        public void onCompleted() {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onNext(Object o) {
                                                            dialog.dismiss();
                                                            Toast.makeText(activity.getApplicationContext(), "发送成功.", Toast.LENGTH_LONG).show();
                                                            refreshViews();
                                                        }
                                                    }
                                            );

                                        }
                                    }
                                });
                                dialog.show();

                            } else {
                                startActivity(new Intent(activity, LoginActivity.class));
                            }
                        }
                    });

                    holder.tvComments.addView(tv);
                }
            } else {
                holder.tvAllConment.setVisibility(View.GONE);

                holder.tvComments.setVisibility(View.GONE);
            }

        }

        /**
         * Avatar size in pixels; it is set when an avatar view is built and reused for the image
         * URL request.
         */
        private int zanImageheight;

        /**
         * 处理内容 包括图片声音
         */
        void handleContent(CardView cardView, QuanListItem item) {
            List<QuanListItem.AttachEntity> attach = item.getAttach();
            if (attach != null && attach.size() >= 0) {
                cardView.card_content.setVisibility(View.VISIBLE);
                // The inner card is hidden here; handleInnerCard runs afterwards and shows it
                // again for forwarded posts.
                cardView.innerCard.setVisibility(View.GONE);
                if (attach.size() == 1) {
                    cardView.grid.setVisibility(View.GONE);
                    QuanListItem.AttachEntity entity = attach.get(0);

                    if (entity.getType() == 2) {
                        cardView.imageView.setVisibility(View.GONE);
                        cardView.grid.setVisibility(View.GONE);
                        cardView.setVoice(entity.getPath()
                                , entity.getSec());
                        if (item.isPlaying()) {
                            cardView.playerPlaying();
                        } else {
                            cardView.playerOnpause();
                        }
                        // Starting a clip marks only items with this tid as playing and clears
                        // every forwarded-attachment flag, then stops and releases the previous
                        // player. Only the new player is kept in lastPlayer.
                        cardView.setVoiceStateChange(new CardView.OnVoiceStateChange() {
                            @Override
                            public void onPlay(MediaPlayer player) {
                                for (QuanListItem item1 : mQuanList) {
                                    if (item1.getTid() == item.getTid()) {
                                        item1.setIsPlaying(true);
                                    } else {
                                        item1.setIsPlaying(false);
                                    }
                                    if (item1.getTransform_info() != null && item1.getTransform_info().getAttach() != null) {
                                        for (QuanListItem.TransformInfoEntity.AttachEntity attach : item1.getTransform_info().getAttach()) {
                                            attach.setIsPlaying(false);
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (lastPlayer != null) {
                                    try {
                                        lastPlayer.stop();
                                        lastPlayer.reset();
                                        lastPlayer.release();
                                    } catch (Throwable e) {
                                    }
                                }
                                lastPlayer = player;
                            }

                            @Override
                            public void onPauseOrStop(MediaPlayer player) {
                                for (QuanListItem item1 : mQuanList) {
                                    if (item1.getTid() == item.getTid()) {
                                        item1.setIsPlaying(false);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else if (entity.getType() == 3) {
                        cardView.layoutVoice.setVisibility(View.GONE);
                        cardView.imageView.setVisibility(View.VISIBLE);
                        cardView.setImage(activity, entity.getPath());
                    }

                } else {
                    cardView.imageView.setVisibility(View.GONE);
                    cardView.layoutVoice.setVisibility(View.GONE);
                    List<String> entitys = new ArrayList<>();
                    List<Integer> uids= new ArrayList<>();
                    for (QuanListItem.AttachEntity entity : attach) {
                        entitys.add(entity.getPath());
                        uids.add(entity.getUid());
                    }
                    // Grid images are told whether the post belongs to fid 5, together with each
                    // image's uid.
                    boolean isFid5 = item.getFid() == 5 ? true : false;
                    cardView.setImages(activity, entitys,isFid5,uids);
                }
            } else {
                if (item.getTransform_info() == null) {
                    cardView.card_content.setVisibility(View.GONE);
                }
            }
        }


        /**
         * For a forwarded post the outer card's own media is hidden and a new mini CardView is
         * added on each bind. Tapping it opens the forwarded post without a request code, so
         * returning from there triggers no reload.
         */
        void handleInnerCard(CardView mCardView, QuanListItem item) {
            final QuanListItem.TransformInfoEntity tran = item.getTransform_info();
            if (tran == null) {
                mCardView.innerCard.setVisibility(View.GONE);
            } else {
                mCardView.card_content.setVisibility(View.VISIBLE);
                mCardView.imageView.setVisibility(View.GONE);
                mCardView.layoutVoice.setVisibility(View.GONE);
                mCardView.grid.setVisibility(View.GONE);
                mCardView.innerCard.setVisibility(View.VISIBLE);
                CardView cardView = new CardView(activity);
                cardView.setMiniMode();
                mCardView.addCardView(cardView);
                cardView.setName(tran.getUsername());
                cardView.setText(tran.getSubject());
                cardView.setJob(tran.getJob_name());
                cardView.setAvatar(tran.getAvatar());

                ImageUtil.setVip(cardView.ivVip, tran.getVip_level());

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(activity, DynamicActivity.class).putExtra("tid", tran.getTid()));
                    }
                });

                handleInnerContent(cardView, item);
            }
        }
    }


    /**
     * Called only from handleInnerCard once transform_info is known to be non-null. Playing state
     * here lives on the forwarded attachments, not on the item.
     */
    void handleInnerContent(CardView cardView, final QuanListItem item) {
        final QuanListItem.TransformInfoEntity transInfo = item.getTransform_info();
        cardView.uid = transInfo.getUid();
        List<QuanListItem.TransformInfoEntity.AttachEntity> attach = transInfo.getAttach();
        if (attach != null && attach.size() >= 0) {
            cardView.card_content.setVisibility(View.VISIBLE);
            if (attach.size() == 1) {
                QuanListItem.TransformInfoEntity.AttachEntity entity = attach.get(0);
                if (entity.getType() == 2) {
                    cardView.setVoice(entity.getPath(), entity.getSec());
                    if (entity.isPlaying()) {
                        cardView.playerPlaying();
                    } else {
                        cardView.playerOnpause();
                    }
                    cardView.setVoiceStateChange(new CardView.OnVoiceStateChange() {

                        @Override
                        public void onPlay(MediaPlayer player) {
                            // Starting a forwarded clip clears every item's own playing flag,
                            // marks all attachments of this post's forward as playing and clears
                            // the attachments of all other forwards.
                            for (QuanListItem item1 : mQuanList) {
                                item1.setIsPlaying(false);
                                if (item1.getTid() == item.getTid()) {
                                    for (QuanListItem.TransformInfoEntity.AttachEntity entity : item.getTransform_info().getAttach()) {
                                        entity.setIsPlaying(true);
                                    }
                                } else if (item1.getTransform_info() != null && item1.getTransform_info().getAttach() != null) {
                                    for (QuanListItem.TransformInfoEntity.AttachEntity attach : item1.getTransform_info().getAttach()) {
                                        attach.setIsPlaying(false);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Forwarded-post voice stops and releases the previous player before
                            // keeping the new one.
                            try {
                                if (lastPlayer != null) {
                                    lastPlayer.stop();
                                    lastPlayer.reset();
                                    lastPlayer.release();
                                }
                                lastPlayer = player;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPauseOrStop(MediaPlayer player) {
                            // Stopping clears the attachment flags only for the post with this
                            // tid.
                            for (QuanListItem item1 : mQuanList) {
                                if (item1.getTid() == item.getTid()) {
                                    for (QuanListItem.TransformInfoEntity.AttachEntity entity : item.getTransform_info().getAttach()) {
                                        entity.setIsPlaying(false);
                                    }

                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if (entity.getType() == 3) {
                    cardView.setImage(activity, entity.getPath());
                }
            } else {
                final List<String> entitys = new ArrayList<>();
                List<Integer> uids= new ArrayList<>();
                for (QuanListItem.TransformInfoEntity.AttachEntity entity : attach) {
                    entitys.add(entity.getPath());
                    uids.add(entity.getUid());
                }
                boolean isFid5 = item.getTransform_info().getFid() == 5 ? true : false;
                cardView.setImages(activity, entitys,isFid5,uids);
                // A grid tap on a forwarded post only logs the image path.
                cardView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Logger.v("onItemClick" + entitys.get(position));
                    }
                });
            }
        } else {
            cardView.card_content.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning result code 100 reloads page 1 by mode, whatever the request code
        // was.
        if (resultCode == 100) {
            refreshViews();
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a comment dialog left open when the fragment comes back to the foreground.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment stops any playing clip and clears the playing flags through
        // pageOnPause; showing it again does nothing here.
        if (hidden) {
            pageOnPause();
        }
    }
}
