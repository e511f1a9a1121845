/*
 * Shows the users linked to one post (tid), five per page. Type 0 lists likes, and any other type
 * lists the users returned by the forum transforms request. Every onResume reloads from page 1
 * through getData, which picks the request by type. loadMore advances the page only while the
 * load-more footer is visible. Both request methods share the page counter and the adapter,
 * replacing the adapter's contents on page 1 and appending on later pages.
 */
package com.garravex.wangwangpei.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.ZhanListAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

@SuppressLint("ValidFragment")
public class DynamicZhanFragment extends BaseFragment {

    /**
     * Chooses the request in getData: 0 for likes, anything else for transforms.
     */
    private int type;
    private ZhanListAdapter mAdapter;
    private CustomListView mListView;
    private List<UserinfoEntity> users;
    private int tid;
    private View footer;
    private int page = 1;
    private int size = 5;

    /**
     * tid is sent with every request, and type is fixed for the life of the fragment.
     */
    public DynamicZhanFragment(int tid, int type) {
        this.tid = tid;
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        users = new ArrayList<>();
        mAdapter = new ZhanListAdapter(getActivity(), users);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = addTitle(R.layout.fragment_dynamic);
        // Loading starts from onResume, which runs after the view is built, so the list view and
        // footer already exist when results come back.
        loading();
        mListView = (CustomListView) view.findViewById(R.id.listView_dynamic);
        mListView.setAdapter(mAdapter);
        footer = View.inflate(activity, R.layout.layout_loadmore, null);
        mListView.addFooterView(footer);
        return title;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends whichever request matches type, using the current page.
     */
    public void getData() {
        if (type == 0) {
            getZhan();
        } else {
            getSpread();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets paging on every resume, so returning to the screen reloads the first page.
        page = 1;
        getData();
    }

    /**
     * Stops requesting once the footer has been hidden after the last page.
     */
    public void loadMore() {
        if (footer.getVisibility() == View.VISIBLE) {
            page++;
            getData();
        }
    }

    public void getZhan() {
        // Fetches the like list for tid, size entries per page.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getForumLikes(UserInfoManager.getAccesstoken(), tid, size, page), new TypeToken<List<UserinfoEntity>>() {
                },
                new Subscriber<List<UserinfoEntity>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls back a failed load-more so that page is retried. Page 1 stays as
                        // it is.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onNext(List<UserinfoEntity> users) {
                        // Only a null result after page 1 hides the footer here. A short first
                        // page leaves it visible, unlike getSpread.
                        if (page != 1 && users == null) {
                            page--;
                            Toast.makeText(activity.getApplicationContext(), "没有更多",
                                    Toast.LENGTH_SHORT).show();
                            footer.setVisibility(View.GONE);
                        } else if (users != null) {
                            if (page == 1) {
                                // Page 1 replaces the adapter's contents, so a reload doesn't
                                // duplicate entries.
                                mAdapter.clearList();
                            }
                            mAdapter.addList(users);
                        }
                    }
                }, false, page);
    }


    /**
     * Fetches the transforms list for tid. It follows the same paging as getZhan, plus a
     * short-first-page check.
     */
    public void getSpread() {
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getForumTransforms(UserInfoManager.getAccesstoken(), tid, size, page)
                , new TypeToken<List<UserinfoEntity>>() {
                }, new Subscriber<List<UserinfoEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onNext(List<UserinfoEntity> users) {
                        if (page != 1 && users == null) {
                            page--;
                            Toast.makeText(activity.getApplicationContext(), "没有更多",
                                    Toast.LENGTH_SHORT).show();
                            footer.setVisibility(View.GONE);
                        } else if (users != null) {
                            if (page == 1) {
                                mAdapter.clearList();
                                // For example, 2 users against a size of 5 on page 1 hides the
                                // footer at once, so loadMore makes no more requests.
                                if (users.size() < size) {
                                    footer.setVisibility(View.GONE);
                                }
                            }
                            mAdapter.addList(users);
                        }
                    }
                }, false, page);
    }
}
