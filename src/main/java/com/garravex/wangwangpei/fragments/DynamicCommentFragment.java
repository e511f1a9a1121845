/*
 * Shows a paged list of comments for one post identified by tid, loading five at a time into a
 * list with a load-more footer. The host activity must be DynamicActivity, because onCreate takes
 * its shared edit box for replies. Tapping a comment sets up that box to reply to it. Pages come
 * from getData, which onCreateView calls once, and later from loadMore, which advances the page
 * only while the footer is visible.
 */
package com.garravex.wangwangpei.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.DynamicActivity;
import com.garravex.wangwangpei.adapter.CommentListAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.Comment;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Suppresses the lint check for a fragment whose constructor takes an argument.
 */
@SuppressLint("ValidFragment")
public class DynamicCommentFragment extends BaseFragment {

    /**
     * Sent to the server as offset. It is also the threshold under which a first page is treated
     * as the last one.
     */
    private int offset = 5;
    private int size = 5;
    private int page = 1;
    private CustomListView mListView;
    private CommentListAdapter mAdapter;
    private List<Comment> list;
    private int tid;
    private View footer;
    private EditText editText;
    private int pid = 0;

    /**
     * Sets tid, which every comment request and the adapter use.
     */
    public DynamicCommentFragment(int tid) {
        this.tid = tid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = 1;
        list = new ArrayList<>();
        mAdapter = new CommentListAdapter(getActivity(), list);
        mAdapter.setTid(tid);
        // This cast requires the host to be DynamicActivity, which owns the reply edit box.
        editText = ((DynamicActivity) getActivity()).editLayout.getEditText();
    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = addTitle(R.layout.fragment_dynamic);
        loading();
        mListView = (CustomListView) view.findViewById(R.id.listView_dynamic);
        mListView.setAdapter(mAdapter);
        footer = View.inflate(activity, R.layout.layout_loadmore, null);
        mListView.addFooterView(footer);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer has no entry in list, so it is skipped to avoid indexing past the
                // end.
                if (view != footer) {
                    editText.setHint("回复" + list.get(position)
                            .getUsername() + ":");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    // Stores the tapped comment's pid in the edit box's tag, for the code that
                    // sends the reply.
                    editText.setTag(list.get(position).getPid());
                }
            }
        });
        getData();
        return title;
    }

    /**
     * Does nothing once the footer is hidden, which is how the list stops asking for pages after
     * the last one.
     */
    public void loadMore() {
        if (footer.getVisibility() == View.VISIBLE) {
            page++;
            getData();
        }
    }

    public void getData() {
        RetrofitManager.httpRequest(this, RetrofitManager.getService()
                .getForumPost(UserInfoManager.getAccesstoken(), tid, offset, size, page), new TypeToken<List<Comment>>() {
        }, new Subscriber<List<Comment>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Undoes loadMore's increment so the same page is requested again next time. Page
                // 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onNext(List<Comment> comments) {
                // A null result after page 1 means no more data. The page is rolled back, a "no
                // more" toast is shown and the footer is hidden.
                if (page != 1 && comments == null) {
                    page--;
                    Toast.makeText(activity.getApplicationContext(), "没有更多",
                            Toast.LENGTH_SHORT).show();
                    footer.setVisibility(View.GONE);
                } else if (comments != null) {
                    if (page == 1) {
                        mAdapter.clearList();
                        // A short first page means everything is loaded. For example, 3 comments
                        // against an offset of 5 hides the footer, so loadMore does nothing from
                        // then on.
                        if (comments.size() < offset) {
                            footer.setVisibility(View.GONE);
                        }
                    }
                    mAdapter.addList(comments);
                }
            }
        },false,page);
    }
}
