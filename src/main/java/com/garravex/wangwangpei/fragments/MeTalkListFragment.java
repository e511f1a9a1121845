/*
 * Shows a paged, pull-to-refresh list of LiuItem cards fetched from one of two endpoints chosen by
 * the int argument: 1 (SEND) uses getActivityList, and any other value uses getWalkList. The page
 * counter is shared by the refresh listener and the request callbacks. The listener resets it to 1
 * on pull down and raises it on pull up. The callbacks replace the list on page 1, append on later
 * pages and step the counter back on failure. Tapping an item opens MeTalkDetailActivity with that
 * item.
 */
package com.garravex.wangwangpei.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.MeTalkDetailActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.LiuItem;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TalkCardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MeTalkListFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "item";
    /**
     * Defaults to 0 when no arguments were set, which selects the walk list branch.
     */
    private int mParam1 = 0;

    private List<LiuItem> mLiuList = new ArrayList<>();
    private PullToRefreshListView listView;

    /**
     * Page numbering starts at 1; size is the item count asked for per request.
     */
    private int page = 1;
    private int size = 30;

    private static final int SEND = 1;
    private LiuAdapter adapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment MeTalkListFragment.
     */
    public static MeTalkListFragment newInstance(int param1) {
        MeTalkListFragment fragment = new MeTalkListFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so onCreate can read it back, including after the platform
        // recreates the fragment.
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MeTalkListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void nodata() {
        // Picks the empty-state text for the list kind before the base class shows it.
        if (mParam1 == 1) {
            setNoDataText("没有发出的求聊");

        } else {
            setNoDataText("没有出售的陪聊");
        }
        super.nodata();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before addTitle and loading run.
        isNeedTitle = false;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quan_list_child, container, false);
        addTitle(view);
        loading();
        // The inflated root itself is the PullToRefreshListView.
        listView = (PullToRefreshListView) view;

        adapter = new LiuAdapter();
        listView.setAdapter(adapter);
        // Converts 10 dp to pixels with the screen density; at density 2.0 the divider is 20 px.
        listView.getRefreshableView().setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mParam1 == SEND) {
                    // Both branches open the same detail screen, passing the item under the "liu"
                    // key; the item must be Serializable for the cast to succeed.
                    startActivity(new Intent(getActivity(), MeTalkDetailActivity.class).putExtra("liu", (Serializable) mLiuList.get(position)));
                } else {
                    startActivity(new Intent(getActivity(), MeTalkDetailActivity.class).putExtra("liu", (Serializable) mLiuList.get(position)));
                }
            }
        });
        listView.setPullToRefreshOverScrollEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down restarts at page 1, so the next onNext clears the list; pull up asks
                // for the next page, which is appended.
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

        return title;
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        // Both branches share the same callbacks and differ only in the service call.
        if (mParam1 == SEND) {
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getActivityList(UserInfoManager.getAccesstoken(), size, page), new TypeToken<List<LiuItem>>() {
            }, new Subscriber<List<LiuItem>>() {
                @Override
                public void onCompleted() {
                    listView.onRefreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    listView.onRefreshComplete();
                    // A failed pull-up steps page back so the next pull-up asks for the same page
                    // again. Example: page 3 fails, page returns to 2, and the next pull-up
                    // requests 3. Page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(List<LiuItem> list) {
                    // An empty or null first page shows the empty state. A null list then leaves
                    // existing items untouched, while an empty first page still clears them.
                    if (page == 1 && (list == null || list.size() == 0)) {
                        nodata();
                    }
                    if (list != null) {
                        if (page == 1) {
                            mLiuList.clear();
                        }
                        mLiuList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, true, page);
        } else {
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getWalkList(UserInfoManager.getAccesstoken(), size, page), new TypeToken<List<LiuItem>>() {
            }, new Subscriber<List<LiuItem>>() {
                @Override
                public void onCompleted() {
                    listView.onRefreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    listView.onRefreshComplete();
                    // Same rollback as in the SEND branch.
                    if (page > 1) {
                        page--;
                    }
                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(List<LiuItem> list) {
                    if (page == 1 && (list == null || list.size() == 0)) {
                        nodata();
                    }
                    if (list != null) {
                        if (page == 1) {
                            mLiuList.clear();
                        }
                        mLiuList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, true, page);
        }
    }

    class LiuAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as TalkCardView; only new ones get the background, which
            // carries over on reuse.
            LiuItem item = mLiuList.get(position);
            TalkCardView cardView = null;
            if (convertView == null) {
                cardView = new TalkCardView(activity);
                cardView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_background));

                convertView = cardView;

                if (mParam1 == SEND) {
                }
            } else {
                cardView = (TalkCardView) convertView;
            }
            // Reads the first attachment, so each item is expected to have at least one. The
            // avatar is set on every call since a reused card may still show an earlier item.
            cardView.setAvatar(item.getAttach().get(0), false);
            return convertView;
        }
    }
}
