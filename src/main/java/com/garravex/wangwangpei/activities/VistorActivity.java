/*
 * Collects a visitor's gender and job and saves them in the "vistor" preferences, then opens
 * MainActivity; if a job id is already saved it skips straight to MainActivity. Two radio buttons
 * set gender to 0 or 1 and uncheck each other. Tapping the job field opens a WheelDialog over
 * jobs.txt, and the chosen item becomes currentJob. Each change calls setBtnEnable, which switches
 * the start button between its disabled and active backgrounds. The start click itself checks both
 * values again and shows a toast for whichever one is missing.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.widget.WheelDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客版
 */
public class VistorActivity extends BaseActivity {


    @Bind(R.id.edit_visitor_job)
    EditText editVisitorJob;
    @Bind(R.id.tv_visitor_boy)
    TextView tvVisitorBoy;
    @Bind(R.id.tv_visitor_girl)
    TextView tvVisitorGirl;
    @Bind(R.id.tv_visitor_start)
    TextView tvVisitorStart;
   @Bind(R.id.checkbox_visitor_boy)
    RadioButton checkboxVisitorBoy;
    @Bind(R.id.checkbox_visitor_girl)
    RadioButton checkboxVisitorGirl;
    private SharedPreferences sp;

    /**
     * Last item picked in the wheel, passed back as the starting value when the wheel is reopened.
     */
    WheelDialog.Data job;

    /**
     * -1 until a gender is picked; setBoy stores 0 and setGirl stores 1.
     */
    private int gender = -1;
    private WheelDialog.Data currentJob;
    private Dialog ad;
    WheelDialog wheelDialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp=getSharedPreferences("vistor",MODE_PRIVATE);

        // A stored "jobid", written only by the start click below, marks setup as done; the early
        // return comes before setContentView, so no views are bound on this path.
        if(sp.contains("jobid")){
            startActivity(new Intent(this,MainActivity.class));
            finish();
            return;
        }
        isNeedTitle=false;

        setContentView(R.layout.activity_visitor);
        // Must run before the listeners below, because the bound fields are null until then.
        ButterKnife.bind(this);

        checkboxVisitorBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only a check reacts: when setBoy unchecks the girl button, that listener gets
                // false and does nothing, so the two listeners don't call each other back and
                // forth.
                if(isChecked){
                    setBoy();
                }
            }
        });

        checkboxVisitorGirl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    setGirl();
                }

            }
        });


        editVisitorJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first open job is null, so an empty string is passed as the starting
                // value.
                showWheelDialog("jobs.txt",job==null?"":job.getValue());
            }
        });

        // The button stays clickable while it has the disabled background; the checks in the click
        // handler are what block incomplete input.
        tvVisitorStart.setBackgroundResource(R.drawable.button_unable);
        tvVisitorStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(gender==-1){
                    Toast.makeText(getApplicationContext(), "请选择您的性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(currentJob==null){
                    Toast.makeText(getApplicationContext(), "请选择您的职业", Toast.LENGTH_SHORT).show();
                    return;
                }


                // commit writes synchronously, so the data is stored before MainActivity starts
                // and before the "jobid" check on the next launch.
                SharedPreferences sp=getSharedPreferences("vistor",MODE_PRIVATE);
                SharedPreferences.Editor ed= sp.edit();
                ed.putInt("jobid",currentJob.getKey());
                ed.putString("job", currentJob.getValue());
                ed.putInt("gender",gender);
                ed.putInt("version", AppUtil.getAppVersion());
                ed.commit();

                // Reports a "start" analytics event to MobclickAgent with a value of 1.
                Map<String,String> map = new HashMap<String,String>();
                map.put("target","start");
                MobclickAgent.onEventValue(activity,"2",map,1);

                startActivity(new Intent(VistorActivity.this,MainActivity.class));
                finish();
            }
        });


    }

    @Override
    public void onClick(View v) {

    }


    /**
     * type is both the wheel's data file and the selector for what a pick means; only picks from
     * "jobs.txt" are used.
     */
    void showWheelDialog(final String type,String defValue){
        wheelDialog1 =new WheelDialog(this,type ,new WheelDialog.ClickListener() {
            @Override
            public void successClick(WheelDialog.Data tData) {
                // The dialog is closed before the pick is applied, and cancelling only closes it,
                // leaving job and currentJob unchanged.
                wheelDialog1.dismiss();
                if (type.equals("jobs.txt")){
                    job=tData;
                    selectJob(job);
                }
            }

            @Override
            public void cancelClick(WheelDialog.Data firstData) {
                wheelDialog1.dismiss();
            }
        });
        wheelDialog1.setCurrentIndex(defValue);
        wheelDialog1.show();
    }


    /**
     * Shows the job's value in the field and stores it as currentJob, which the start click and
     * setBtnEnable require.
     */
    private void selectJob(WheelDialog.Data job){
        editVisitorJob.setText(job.getValue());
        currentJob=job;
        setBtnEnable();
    }

    /**
     * setChecked(true) on a button that is already checked fires no change event, so calling this
     * from the boy listener doesn't loop.
     */
    private void setBoy(){
        checkboxVisitorBoy.setChecked(true);
        checkboxVisitorGirl.setChecked(false);
        gender=0;
        setBtnEnable();
    }

    private void setGirl(){
        checkboxVisitorBoy.setChecked(false);
        checkboxVisitorGirl.setChecked(true);
        gender=1;
        setBtnEnable();
    }
    /**
     * Active look only when both a gender (not -1) and a job are set, for example gender 1 with a
     * job picked; otherwise the disabled look.
     */
    private void setBtnEnable(){
        if(gender!=-1&&currentJob!=null){
            tvVisitorStart.setBackgroundResource(R.drawable.button_yellow_selector);
        }else{
            tvVisitorStart.setBackgroundResource(R.drawable.button_unable);
        }
    }

}
