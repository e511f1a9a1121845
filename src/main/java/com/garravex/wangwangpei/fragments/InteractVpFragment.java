/*
 * Shows one side of a match's question-and-answer exchange as a paged pull-to-refresh list; the
 * item argument picks the side (1 for TA, 2 for ME). The fragment must be hosted by
 * InteractActivity: getData reads matchId and hasDifQues from it, and each response pushes the
 * question, head data and red-dot counts back to it. Pages of 10 are appended to datas, which
 * MatchAskChildAdapter renders. The updata/update methods patch a single entry in place after a
 * voice reply or a rejection.
 */
package com.garravex.wangwangpei.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.InteractActivity;
import com.garravex.wangwangpei.adapter.MatchAskChildAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.Interact;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.domain.Question;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class InteractVpFragment extends BaseFragment {
    // the fragment initialization parameters,
    public static final String ARG_PARAM1 = "item";
    //item 1代表TA 2代表ME
    private int mParam1 = 0;
    public static final int TA = 1;
    public static final int ME = 2;

    private InteractActivity interactActivity;
    /**
     * 当前页
     */
    public int page = 1;
    /**
     * The adapter shares this list by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<MatchQuestion> datas = new ArrayList<>();
    private MatchAskChildAdapter adapter;
    @Bind(R.id.lv_interact_vp)
    PullToRefreshListView listView;
    @Bind(R.id.tv_interact_vp_nodata)
    TextView tvInteractVpNodata;


    /**
     * The side is stored in the arguments Bundle so it survives fragment recreation. A fragment
     * created without arguments keeps mParam1 at 0.
     */
    public static InteractVpFragment newInstance(int param1) {
        InteractVpFragment fragment = new InteractVpFragment();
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
            // Suffixes TAG with the side, for example "_1" for TA, so the two instances get
            // distinct tags.
            TAG += "_" + mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This cast makes the fragment usable only inside InteractActivity; any other host throws
        // ClassCastException.
        interactActivity = (InteractActivity) activity;
        View view = inflater.inflate(R.layout.fragment_interact_vp, container, false);
        // Must run before initView, which uses the bound listView.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    public void initView() {
        // Adapter mode is 3 for the TA side and 4 for any other value.
        adapter = new MatchAskChildAdapter(activity, datas, mParam1 == 1 ? 3 : 4, listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops any playing voice before the list is reloaded from page 1.
                pageOnPause();
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData();
            }
        });
        getData();
    }

    public void getData() {
        // Requests 10 entries of the current page for the activity's match and this fragment's
        // side.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getMathQa(UserInfoManager.getAccesstoken(),
                        interactActivity.matchId, mParam1, "10", page + ""),
                new TypeToken<Interact>() {
                }, new Subscriber<Interact>() {
                    @Override
                    public void onCompleted() {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        listView.onRefreshComplete();
                        // Undoes a pull-up increment so the failed page is requested again next
                        // time.
                        if (page > 1)
                            page--;
                        // For response code 111, parsed from the error message, this shows the
                        // server's message and closes the activity if it is still alive. Any other
                        // error is reported through interactActivity.error().
                        if (JsonHandler.getResponseCode(throwable.getMessage()) == 111 && activity != null && !activity.isFinishing()) {
                            MyToast.showText(activity, JsonHandler.getResposeMessage(throwable.getMessage()), Toast.LENGTH_SHORT).show();
                            activity.finish();
                        } else
                            interactActivity.error();
                    }

                    @Override
                    public void onNext(Interact interact) {
                        if (interact == null) {
                            interactActivity.error();
                        } else {
                            // Only when the activity has no separate question is one built from
                            // this response and handed to it.
                            if (!interactActivity.hasDifQues) {
                                Question question = new Question();
                                question.setContent(interact.content);
                                question.setPb_id(Integer.valueOf(interact.pb_id));
                                question.setPrice(interact.price);
                                question.setShare_price(interact.share_price);
                                interactActivity.setQuestion(question);
                            }
                            interactActivity.setRedNum(interact.ta_num, interact.me_num);
                            interactActivity.setHead(interact);
                            List<MatchQuestion> list = interact.list;
                            // Only an empty first page shows the empty view. An empty later page
                            // leaves the loaded rows as they are.
                            if (page == 1 && (list == null || list.size() == 0)) {
                                nodata();
                            } else {
                                // datas is cleared here, after the response arrives, so the old
                                // rows stay visible during a pull-down.
                                if (page == 1)
                                    datas.clear();
                                if (list != null)
                                    datas.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                },
                false, page);
    }

    @Override
    public void onClick(View v) {

    }

    public void pageOnPause() {
        if (adapter != null)
            adapter.stopVoice();
    }

    @Override
    public void nodata() {
        // Null checks are needed because showContent removes these views and nulls the fields.
        if (vContent != null)
            vContent.setVisibility(View.GONE);
        if (vNetworkError != null)
            vNetworkError.setVisibility(View.GONE);
        if (vLoading != null)
            vLoading.setVisibility(View.GONE);
        if (mParam1 == TA)
            tvInteractVpNodata.setText(getString(R.string.interact_vp_nodata_ta));
        else
            tvInteractVpNodata.setText(getString(R.string.interact_vp_nodata_me));
        tvInteractVpNodata.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        if (vContent != null) {
            vContent.setVisibility(View.VISIBLE);
            vContent.bringToFront();
        }
        if (vNetworkError != null) {
            vNetworkError.setVisibility(View.GONE);
            // Unlike nodata, this detaches the error and loading views from main and drops the
            // references.
            main.removeView(vNetworkError);
            vNetworkError = null;
        }
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
            main.removeView(vLoading);
            vLoading = null;
        }
        tvInteractVpNodata.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields after the view is gone.
        ButterKnife.unbind(this);
    }

    public void updataTalkLeft(MatchQuestion matchQuestion, String voice_signature, String voice_second) {
        // indexOf relies on MatchQuestion.equals. An entry not found in datas is ignored, and
        // nothing changes.
        int index = datas.indexOf(matchQuestion);
        if (index != -1) {
            // Marks the question side with q_status 2, resets is_q_Listen to "0" and stores the
            // new voice signature and length.
            matchQuestion.q_status = 2;
            matchQuestion.is_q_Listen = "0";
            matchQuestion.qvoice_signature = voice_signature;
            matchQuestion.qvoice_second = voice_second;
            // Puts the passed object at the index found by equals, replacing whichever instance
            // was stored there.
            datas.set(index, matchQuestion);
            adapter.notifyDataSetChanged();
        }
    }

    public void updataTalkRight(MatchQuestion matchQuestion, String voice_signature, String voice_second) {
        int index = datas.indexOf(matchQuestion);
        if (index != -1) {
            // The answer side sets a_status 1, resets is_a_Listen to "0" and stores the new voice
            // signature and length.
            matchQuestion.a_status = 1;
            matchQuestion.is_a_Listen = "0";
            matchQuestion.avoice_signature = voice_signature;
            matchQuestion.avoice_second = voice_second;
            datas.set(index, matchQuestion);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateRejectTalkRight(MatchQuestion matchQuestion, String reject_txt) {
        int index = datas.indexOf(matchQuestion);
        if (index != -1) {
            // A rejection sets a_status 2 and stores the reject text, leaving the voice fields
            // untouched.
            matchQuestion.a_status = 2;
            matchQuestion.reject_txt = reject_txt;
            datas.set(index, matchQuestion);
            adapter.notifyDataSetChanged();
        }
    }
}
