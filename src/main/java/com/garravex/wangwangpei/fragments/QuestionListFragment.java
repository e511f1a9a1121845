/*
 * Shows a paged list of questions fetched from the server for the match id and type passed in the
 * arguments, and lets the user pick one for the hosting AskActivity. getData requests 30 items for
 * the current page: a pull-down resets to page 1 and replaces the list, while a pull-up appends
 * the next page. The question passed in as "question", or later through
 * notifyDataSetChanged(Question), is matched by pb_id to mark the checked row. Tapping a row makes
 * it the only checked item, hands it to AskActivity and backs out.
 */
package com.garravex.wangwangpei.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AskActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.Question;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class QuestionListFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.listview)
    PullToRefreshListView listview;

    ListViewAdapter adapter = new ListViewAdapter();

    /**
     * Page number sent with each request, starting at 1; getData's error callback rolls it back on
     * failure.
     */
    int page = 1;

    List<Question> questionList = new ArrayList<>();
   /**
    * The question shown as checked, matched against loaded items by pb_id.
    */
   Question currentQuestion;
    private String mParam1;
    private String mParam2;

    int type;

    int matchId;

    public QuestionListFragment() {
        // Required empty public constructor
    }

    public static QuestionListFragment newInstance(String param1, String param2) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type, matchId and question come from the same bundle but use keys other than ARG_PARAM1
        // and ARG_PARAM2. A bundle from newInstance therefore leaves type and matchId at 0 and
        // currentQuestion null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

            if (getArguments() != null) {
                type = getArguments().getInt("type");
                matchId = getArguments().getInt("matchId");
                currentQuestion = (Question) getArguments().getSerializable("question");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With isNeedTitle false, addTitle is given the list layout; views are then bound against
        // the inherited title view, which the method also returns.
        isNeedTitle = false;
        addTitle(R.layout.fragment_question_list);
        ButterKnife.bind(this, title);
        listview.getRefreshableView().setDividerHeight(0);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1, so onNext clears the list before adding; a
                // pull-up advances the page and appends.
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData();
            }
        });
        listview.setAdapter(adapter);
        getData();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view counts its header views in position, so subtracting them gives the
                // questionList index: with one header, a tap reported at 3 selects index 2.
                position -= listview.getRefreshableView().getHeaderViewsCount();
                Question question = questionList.get(position);
                // Type 2 maps to question type 1 and every other type maps to 0 before the
                // question is handed over.
                question.setType(type == 2 ? 1 : 0);
                // Clears every check first, so only the tapped row stays checked.
                for (Question q : questionList) {
                    q.setChecked(false);
                }
                questionList.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
                ((AskActivity) getActivity()).checkQuestion(question);
                getActivity().onBackPressed();
            }
        });
        return title;
    }

    void getData() {
        // Requests 30 questions for the current page, using the access token, matchId and type.
        Observable<ResponseBody> observable = RetrofitManager.getService().getQuestionList(UserInfoManager.getAccesstoken(), matchId, type, 30, page);
        RetrofitManager.httpRequest(this, observable, new TypeToken<List<Question>>() {
        }, new Subscriber<List<Question>>() {
            @Override
            public void onCompleted() {
                listview.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // A failed page above 1 is rolled back, so a later pull-up retries it: a failure
                // on page 3 leaves page at 2, and the next pull-up asks for 3 again. Page 1 stays
                // at 1.
                if (page > 1) {
                    page--;
                }
                listview.onRefreshComplete();
            }

            @Override
            public void onNext(List<Question> tlist) {
                // Page 1 replaces earlier results and later pages append; a null list leaves the
                // items as they are apart from that clear.
                if (page == 1) {
                    questionList.clear();
                }
                if (tlist != null) {
                    // Items whose pb_id equals currentQuestion's come back already checked, so the
                    // selection survives reloads and further pages.
                    if(currentQuestion !=null){
                        for(Question q:tlist){
                            if(q.getPb_id() ==currentQuestion.getPb_id()){
                                q.setChecked(true);
                            }
                        }


                    }
                    questionList.addAll(tlist);
                }
                adapter.notifyDataSetChanged();
            }
        }, false, page);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Recycles row views through a ViewHolder stored in the view's tag; each row shows the
     * question text and a checked or unchecked icon based on isChecked.
     */
    class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public Object getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Question question = questionList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so inflation alone does not attach the row to the
                // list.
                convertView = LayoutInflater.from(activity).inflate(R.layout.activity_ask_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvQuestion.setText(question.getContent());
            if (question.isChecked()) {
                holder.ivCheck.setImageResource(R.drawable.connect_checked);
            } else {
                holder.ivCheck.setImageResource(R.drawable.connect_uncheck);
            }

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.tv_question)
            TextView tvQuestion;
            @Bind(R.id.iv_check)
            ImageView ivCheck;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Checks every item whose pb_id matches the given question and unchecks the rest. It also
     * remembers the question, so pages loaded later are marked too.
     */
    public void notifyDataSetChanged(Question question) {
        currentQuestion = question;
        for (Question q : questionList) {
            if (question.getPb_id() == q.getPb_id()) {
                q.setChecked(true);
            } else {
                q.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
