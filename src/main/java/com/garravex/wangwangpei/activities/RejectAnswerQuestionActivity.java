/*
 * Lets the user pick a reason for declining a matched question and submits it. onCreate binds
 * views, starts loading the reason list and reads the MatchQuestion passed in the intent. Each
 * fetched reason becomes a radio row whose listener records rid and reject_txt. The title's right
 * button submits only once rid is set, and send signs the request; on a 200 code it broadcasts the
 * choice, sets RESULT_OK and closes.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.domain.RejectAnswer;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class RejectAnswerQuestionActivity extends BaseActivity {


    @Bind(R.id.rg_reject_answer)
    RadioGroup rgRejectAnswer;
    /**
     * Id of the checked reason; it stays null until a row is checked, and onClick relies on that
     * to block submission.
     */
    private String rid;
    private int qa_id;
    /**
     * Question being declined, read from the MATCH_QUESTION extra and sent back unchanged in the
     * success broadcast.
     */
    private MatchQuestion matchQuestion;
    private Dialog loadDialog;
    private String reject_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_answer_question);
        ButterKnife.bind(this);
        loading();
        setLeftBtn("");
        setRightBtn("提交");
        setCenter("拒绝回答");
        getData();
        // The intent must carry a serializable MatchQuestion under this key, because qa_id is read
        // from it straight away.
        matchQuestion= (MatchQuestion) getIntent().getSerializableExtra("MATCH_QUESTION");
        qa_id = matchQuestion.qa_id;
        loadDialog = DialogManager.createLoadingDialog(this, "请稍候. . . ");
        btnRight.setOnClickListener(this);

    }

    private void getData() {
        RetrofitManager.httpRequest(activity,RetrofitManager.getService().getRejectList(UserInfoManager.getAccesstoken()),new TypeToken<List<RejectAnswer>>() {},new Subscriber<List<RejectAnswer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<RejectAnswer> rejectAnswers) {
                // A null list adds nothing, and each reason adds a radio button followed by a
                // divider, so the group also ends with a divider after the last row.
                if (rejectAnswers!=null){
                    for (int i=0;i<rejectAnswers.size();i++){
                        rgRejectAnswer.addView(getRadioButton(rejectAnswers.get(i)));
                        rgRejectAnswer.addView(getLine());
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                // A null rid means no row has been checked yet, so a prompt is shown and nothing
                // is sent.
                if(rid==null){
                    MyToast.showText(this,"请选择拒绝原因",Toast.LENGTH_SHORT).show();
                }else {
                    send();
                }
                break;
        }
    }

    private void send() {
     loadDialog.show();

        // Whole seconds, e.g. 1234567 ms gives 1234; the same value goes into both the signature
        // and the request so the two agree.
        long time=System.currentTimeMillis()/1000;
        // signature: MD5 of token, question id, reason id, timestamp and the app secret
        String str=UserInfoManager.getAccesstoken()+qa_id+rid+time+ "SIGN_SECRET_PLACEHOLDER";
        String signature= MD5.GetMD5Code(str);

        Subscriber<String> homeSub=new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int code=jsonObject.getInt("code");
                    // A response that parses but has a code other than 200 shows the server's
                    // message and leaves the screen open for another try.
                    if (code!=200){
                        MyToast.showText(RejectAnswerQuestionActivity.this, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                    }else {
                        // The broadcast carries BR_TYPE 2, the chosen reason text and the
                        // question, so receivers can tell what was declined and why.
                        sendBroadcast(new Intent("UPDATA_INTERACT_RECEIVER").putExtra("BR_TYPE",2).putExtra("REJECT_TXT",reject_txt).putExtra("MATCH_QUESTION",matchQuestion));
                        RejectAnswerQuestionActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the screen stays open.
                    e.printStackTrace();
                }

            }
        };
        RetrofitManager.httpRequest(RetrofitManager.getService().postRejectQuestion(UserInfoManager.getAccesstoken(),qa_id+"",rid,time,signature),homeSub);
    }

    public RadioButton getRadioButton(final RejectAnswer rejectAnswer) {
        RadioButton rb = new RadioButton(this);
        // Each row spans the full width with height dip2px(this, 60); the transparent button
        // drawable hides the default radio circle, and R.drawable.chechbox is drawn on the right
        // instead.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 60));
        rb.setLayoutParams(params);
        int paddingRight = DensityUtil.dip2px(this, 15);
        rb.setPadding(0, 0, paddingRight, 0);
        rb.setTextSize(15);
        rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        rb.setText(rejectAnswer.tag_name);
        rb.setTextColor(Color.BLACK);
        rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chechbox, 0);
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked event updates the fields; the uncheck event the group sends to
                // the previous row is ignored, so the latest choice wins.
                if (isChecked) {
                    rid = rejectAnswer.tag_id;
                    reject_txt=rejectAnswer.tag_name;
                }

            }
        });
        return rb;
    }

    private View getLine() {
        LinearLayout view = new LinearLayout(this);
        // One pixel tall and full width in dividerColor; being a LinearLayout and not a
        // RadioButton, it plays no part in the group's selection.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int color=getResources().getColor(R.color.dividerColor);
        view.setBackgroundColor(color);
        view.setLayoutParams(params);
        return view;
    }
}
