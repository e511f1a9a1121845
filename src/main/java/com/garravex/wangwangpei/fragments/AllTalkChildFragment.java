/*
 * Shows a paged, pull-to-refresh list of chat offers of one of two kinds, selling chat or seeking
 * chat, chosen by an int argument. onCreate reads the arguments. onCreateView builds the list,
 * wires the adapter and the refresh gestures, and fires the first request. requestData fetches one
 * page of size items and merges it into mLiaoList, which the inner adapter reads to bind a
 * TalkCardView per row. The page field is shared by the pull gestures, the network-error retry
 * button and the response callbacks. nodata and netError customise the base fragment's empty and
 * network-error views for each list type.
 */
package com.garravex.wangwangpei.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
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

/**
 * 全部聊天：1、陪聊         2、找人聊
 */
public class AllTalkChildFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the list type.
     */
    public static final String ARG_PARAM1 = "item";
    /**
     * The two list types. requestData maps them onto the server's type parameter: 1 for selling
     * chat, 2 for seeking chat.
     */
    public static final int TYPE_PEILIAO = 1;
    public static final int TYPE_QIULIAO = 2;
    /**
     * Stays 0 when no arguments exist. requestData and the adapter treat any value other than
     * TYPE_PEILIAO as seeking chat, but nodata matches neither branch for 0 and leaves its text
     * unset.
     */
    private int mParam1 = 0;

    private OnFragmentInteractionListener mListener;
    private PullToRefreshListView listView;
    private LiaoAdapter adapter;
    private List<LiaoListItem> mLiaoList = new ArrayList<>();

    /**
     * 你想约的对象的uid
     */
    private String uid;
    /**
     * -1 means no goods id to exclude; requestData sends null in that case.
     */
    private int except_cg_id;
    /**
     * One-based page index. It is reset to 1 on a pull down or retry, and raised by a pull up.
     */
    private int page = 1;
    /**
     * Page size, sent to the server as a string together with page.
     */
    private int size = 10;
    SimpleDateFormat fomat1 = new SimpleDateFormat("yyyy.MM.dd - ");
    SimpleDateFormat fomat2 = new SimpleDateFormat("MM.dd");

    /**
     * Only the type is stored here. When callers add no "ALL_TALK_UID" or "ALL_TALK_CG_ID",
     * onCreate leaves uid null and except_cg_id at -1.
     */
    public static AllTalkChildFragment newInstance(int param1) {
        AllTalkChildFragment fragment = new AllTalkChildFragment();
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
            uid = getArguments().getString("ALL_TALK_UID");
            // The -1 default marks the exclusion as absent, so the request omits it.
            except_cg_id = getArguments().getInt("ALL_TALK_CG_ID", -1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void nodata() {
        super.nodata();

        // The views are looked up in title, the container built by the base fragment's addTitle,
        // not in the list itself.
        TextView tv_nodata = (TextView) title.findViewById(R.id.tv_nodata);

        Button button = (Button) title.findViewById(R.id.btn_nodata);
        // The base empty view gets an action button whose text and target depend on the list type.
        button.setVisibility(View.VISIBLE);


        if (mParam1 == TYPE_PEILIAO) {
            tv_nodata.setText("出售聊天技能，可以赚钱哦！");
            button.setText("去出售聊天技能");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor with TYPE_TALK_EDIT set to 1, then finishes the hosting
                    // activity so the user does not return to the empty list.
                    activity.startActivity(new Intent(activity, TalkEditActivity.class).putExtra("TYPE_TALK_EDIT", 1));
                    activity.finish();
                }
            });
        } else if (mParam1 == TYPE_QIULIAO) {
            tv_nodata.setText("想找人陪你聊天吗？");
            button.setText("去找人聊天");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to MainActivity with the "page" extra set to 3 and finishes the
                    // current activity.
                    startActivity(new Intent(activity, MainActivity.class).putExtra("page", 3));
                    activity.finish();
                }
            });
        }


    }

    @Override
    public void netError() {
        super.netError();


        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setBackgroundResource(R.drawable.green_refresh);
        tv_btn.setVisibility(View.VISIBLE);
        // A retry restarts from page 1, so a successful response replaces the list instead of
        // appending to it.
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                requestData();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        isNeedTitle = false;

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quan_list_child, container, false);
        // The inflated root is handed to addTitle. The method returns title instead, so the
        // fragment's view is the base container that wraps the list.
        addTitle(view);

        loading();

        // The cast requires the root of fragment_quan_list_child to be a PullToRefreshListView.
        listView = (PullToRefreshListView) view;
        adapter = new LiaoAdapter();

        listView.setAdapter(adapter);
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.c_f4f4f4)));
        // Each card is separated by a 16dp band in colour c_f4f4f4, converted to pixels for this
        // screen.
        listView.getRefreshableView().setDividerHeight(DensityUtil.dip2px(getActivity(), 16));

        listView.setPullToRefreshOverScrollEnabled(true);
        // OnRefreshListener2 gives separate callbacks for each direction. A pull down reloads page
        // 1. A pull up asks for the next page, and onError undoes that increment if the request
        // fails.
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

        // Loads the first page right away. loading() above has already put the base fragment into
        // its loading state.
        requestData();
        return title;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Every response path calls onRefreshComplete, so the pull indicator always stops, whether the
     * request succeeds or fails.
     */
    private void requestData() {
        int type;
        if (mParam1 == TYPE_PEILIAO) {
            type = 1;
        } else {
            type = 2;
        }

        // except_cg_id is boxed to an Integer or passed as null, so the -1 sentinel is never sent.
        // size and page travel as strings.
        RetrofitManager.httpRequest(AllTalkChildFragment.this, RetrofitManager.getService().getChatGoodsList(UserInfoManager
                        .getAccesstoken(), type, size + "", page + "", uid, except_cg_id == -1 ? null : except_cg_id),
                new TypeToken<List<LiaoListItem>>() {
                }, new Subscriber<List<LiaoListItem>>() {
                    @Override
                    public void onCompleted() {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {

                        listView.onRefreshComplete();

                        // Rolls back the increment made by a pull up. For example, if page 3
                        // fails, page returns to 2 and the next pull up asks for 3 again. Page 1
                        // is never lowered below 1.
                        if (page > 1) {
                            page--;
                        }

                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<LiaoListItem> liaoListItems) {

                        listView.onRefreshComplete();

                        if (liaoListItems != null) {
                            // Page 1 replaces the list and later pages append to it. A null body
                            // leaves the list and the adapter untouched.
                            if (page == 1) {
                                mLiaoList.clear();
                            }
                            mLiaoList.addAll(liaoListItems);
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
        // onButtonPressed forwards only while mListener is non-null, and onDetach clears it.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Binds one TalkCardView per entry in mLiaoList. Item ids are just list positions.
     */
    class LiaoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLiaoList.size();
        }

        @Override
        public Object getItem(int i) {
            return mLiaoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final LiaoListItem item;
            ViewHolder vh;
            // A new card is created only when the ListView has no view to recycle. Its holder
            // travels in the view tag, so every field below is set again on each bind to overwrite
            // data from the previous row.
            if (view == null) {

                TalkCardView talkCardView = new TalkCardView(activity);
                vh = new ViewHolder();
                vh.talkCardView = talkCardView;
                view = (View) talkCardView;
                view.setTag(vh);

            } else {
                vh = (ViewHolder) view.getTag();
            }

            item = mLiaoList.get(i);
            View vView = view;


            // A gender of 0 picks the "he" wording and any other value picks "she". The list type
            // then chooses between the can (selling) and like (seeking) phrasing.
            if (item.getGender() == 0) {
                if (mParam1 == TYPE_PEILIAO) {
                    vh.talkCardView.heCan(item.getServer());
                } else {
                    vh.talkCardView.heLike(item.getServer());
                }
            } else {
                if (mParam1 == TYPE_PEILIAO) {
                    vh.talkCardView.sheCan(item.getServer());
                } else {
                    vh.talkCardView.sheLike(item.getServer());
                }
            }

            // 价格：陪聊显示收费，求聊显示付费
            if (mParam1 == TYPE_PEILIAO) {
                vh.talkCardView.setFee(item.getPrice_text());
            } else {
                vh.talkCardView.setPay(item.getPrice_text());
            }

            // 这里输入名字
            vh.talkCardView.setName(item.getUsername());
            // 这里输入评星数量
            vh.talkCardView.setStar(item.getAss_star());

            vh.talkCardView.setStarNum(item.getAss_star_num());
            // 是否实名认证
            vh.talkCardView.setIDEnable(item.getIs_id_auth() == 1);
            // 是否语音认证
            vh.talkCardView.setVoiceCertEnable(item.getIs_voice() == 1);
            // 这里是发布时间
            vh.talkCardView.setTime(DateFomatUtil.timeToText(item.getCreate_time()));
            // 角标：已终止的显示“已终止”
            vh.talkCardView.setRightTag(item.getGoods_status() == 1 ? "已终止" : "", 1);


            // 图片列表，没有图片时隐藏
            if (item.getImages() != null && item.getImages().size() > 0) {
                List<String> imgs = new ArrayList<>();
                for (int j = 0; j < item.getImages().size(); j++) {
                    imgs.add(item.getImages().get(j).getFname());
                }
                vh.talkCardView.setImages(activity, imgs, true);
                vh.talkCardView.setIvOnclickListener(new TalkCardView.GridIvOnclickListener() {
                    @Override
                    public void ivOnclick() {
                        gotoPeiLiaoDetailActivity(item);
                    }
                });
            } else {
                // Hiding the grid here keeps a recycled card from showing the previous row's
                // images.
                vh.talkCardView.grid.setVisibility(View.GONE);
            }

            //头像加载
            try {
                int ivHeadSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources()
                        .getDisplayMetrics());
                GlideManager.glideIntoImageView(activity, item.getAvatar(), vh.talkCardView.ivAvatar);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 头像点击事件
            vh.talkCardView.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailChoose.choose(activity, item.getUid());
                }
            });

            vView.setBackgroundColor(Color.WHITE);
            // 卡片点击进入详情
            if (mParam1 == TYPE_PEILIAO) {
                vh.talkCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPeiLiaoDetailActivity(item);
                    }
                });
            } else {
                vh.talkCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPeiLiaoDetailActivity(item);
                    }
                });
            }

            return view;

        }

        class ViewHolder {
            TalkCardView talkCardView;
        }
    }

    /**
     * Passes the whole item under the key "item". putExtra accepts it only because LiaoListItem is
     * Serializable or Parcelable.
     */
    private void gotoPeiLiaoDetailActivity(LiaoListItem item) {
        Intent intent = new Intent(getActivity(), PeiLiaoDetailActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }
}
