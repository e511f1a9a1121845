/*
 * Confirmation screen shown after a question is asked, holding the MatchQuestion from its intent.
 * Tapping the success text opens the answer screen for that question and closes this one. The
 * close button broadcasts a refresh request first.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.MatchQuestion;

public class AskSuccessActivity extends BaseActivity{

    /**
     * Same key to read the incoming question and to forward it to the answer screen.
     */
    public static final String MATCH_QUESTION = "MATCH_QUESTION";

    @Bind(R.id.tv_question_success)
    TextView tvQuestionSuccess;

    private MatchQuestion matchQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_success);
        hideDivider();
        ButterKnife.bind(this);
        // Stays null if the extra is absent, and is passed on unchanged.
        matchQuestion = (MatchQuestion) getIntent().getSerializableExtra(MATCH_QUESTION);
        tvQuestionSuccess.setOnClickListener(this);
        setLeftBtn("",R.drawable.title_close,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a broadcast with the flag set to true before closing, so receivers of that
                // action can refresh.
                sendBroadcast(new Intent("UPDATA_INTERACT_RECEIVER").putExtra("UPDATA_FRAGMENT_RECEIVER",true));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tvQuestionSuccess){
            startActivity(new Intent(AskSuccessActivity.this,AnswerQuestionActivity.class).putExtra("ANSWER_TYPE", 0)
                    .putExtra(MATCH_QUESTION,matchQuestion)
                    .putExtra("updata_fragment",true));
            // Finishing here keeps this screen out of the back stack behind the answer screen.
            finish();
        }
    }
}
