/*
 * Shows a filter screen that edits a SortState passed in the launching intent under the key state.
 * onCreate binds views, registers listeners and calls init to reflect the incoming sort type and
 * gender on the radio buttons; the radio group listeners then write the user's choices back into
 * that same object. Tapping the job row opens a bottom dialog with a JobWheel whose changes also
 * write into state, with OK keeping the new job and Cancel restoring the one held before opening.
 * Tapping search saves state to the config preferences, broadcasts it with action FILTER_RECEIVER
 * and finishes; the close icon finishes without saving.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Job;
import com.garravex.wangwangpei.domain.SortState;
import com.garravex.wangwangpei.domain.SortType;
import com.garravex.wangwangpei.widget.SelectorRadioButton;
import com.garravex.wangwangpei.widget.wheelview.JobWheel;

public class FilterActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be read before that
     * call.
     */
    @Bind(R.id.tv_filter_search)
    TextView tvFilterSearch;
    @Bind(R.id.group_filter_sort)
    RadioGroup groupFilterSort;
    @Bind(R.id.group_filter_sex)
    RadioGroup groupFilterSex;
    @Bind(R.id.tv_filter_job)
    TextView tvFilterJob;
    @Bind(R.id.layout_filter_job)
    RelativeLayout layoutFilterJob;
    @Bind(R.id.iv_filter_close)
    ImageView ivFilterClose;
    @Bind(R.id.iv_filter_job)
    ImageView ivFilterJob;
    @Bind(R.id.radio_filter_yanzhi)
    SelectorRadioButton radioFilterYanzhi;
    @Bind(R.id.radio_filter_juli)
    SelectorRadioButton radioFilterJuli;
    @Bind(R.id.radio_filter_tantu)
    SelectorRadioButton radioFilterTantu;
    @Bind(R.id.radio_filter_boy)
    SelectorRadioButton radioFilterBoy;
    @Bind(R.id.radio_filter_girl)
    SelectorRadioButton radioFilterGirl;
    /**
     * 目标状态
     */
    private SortState state;
    /**
     * Job picker dialog, created on the first tap of the job row and reused afterward, so its
     * wheel keeps its position between openings.
     */
    private Dialog ad;
    private JobWheel jobWheel;
    private SharedPreferences sp;
    /**
     * Job id and name held in state when the dialog was last opened, put back on Cancel.
     */
    private int jobidBeforeDialog;
    private String jobBeforeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
        // The activity itself handles these clicks and the dialog buttons' clicks in onClick.
        this.layoutFilterJob.setOnClickListener(this);
        this.ivFilterClose.setOnClickListener(this);
        // state is expected to be present in the intent, since every listener below reads or
        // writes it.
        this.state = getIntent().getParcelableExtra("state");
        this.sp = this.activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        groupFilterSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the three sort buttons leave sort_type unchanged.
                switch (checkedId) {
                    case R.id.radio_filter_tantu:
                        state.sort_type = SortType.ACTIONLINE;
                        break;
                    case R.id.radio_filter_yanzhi:
                        state.sort_type = SortType.FACE;
                        break;
                    case R.id.radio_filter_juli:
                        state.sort_type = SortType.NEAR;
                        break;
                    default:
                        break;
                }
            }
        });

        groupFilterSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Gender is stored as 0 for the boy button and 1 for any other id, including the
                // girl button and -1 if the group is cleared.
                if (checkedId == R.id.radio_filter_boy) {// 男
                    state.gender = 0;
                } else {
                    state.gender = 1;
                }
            }
        });

        tvFilterSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current filter under the state_ keys, with sort_type stored in its
                // toString form; commit writes synchronously before the broadcast goes out.
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("state_gender", state.gender);
                editor.putString("state_sort", state.sort_type.toString());
                editor.putInt("state_jobid", state.jobid);
                editor.putInt("state_cityid", state.cityId);
                editor.putString("state_job", state.job);
                editor.commit();

                // The same state object, now holding the user's edits, travels as a Parcelable
                // extra to any receiver registered for FILTER_RECEIVER.
                Intent intent = new Intent().putExtra("state", state);
                intent.setAction("FILTER_RECEIVER");
                sendBroadcast(intent);
                finish();
            }
        });

        tvFilterJob.setText(state.job);
        // init runs after the listeners are registered, so checking buttons fires them and writes
        // the same values back into state; gender 0 checks the boy button, which sets gender to 0
        // again.
        init();
    }

    private void init() {
        // A sort_type other than the three listed leaves no sort button checked.
        switch (state.sort_type) {
            case FACE:
                radioFilterYanzhi.setChecked(true);
                break;
            case NEAR:
                radioFilterJuli.setChecked(true);
                break;
            case ACTIONLINE:
                radioFilterTantu.setChecked(true);
                break;
            default:
                break;
        }
        // Any gender other than 0 checks the girl button.
        if (state.gender == 0) {//男
            radioFilterBoy.setChecked(true);
        } else {
            radioFilterGirl.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter_close:
                finish();
                break;
            case R.id.layout_filter_job:
                // A snapshot is taken on every opening, before the wheel can change state.
                jobidBeforeDialog = state.jobid;
                jobBeforeDialog = state.job;
                // The first tap builds and shows the dialog; later taps only show it again.
                if (ad == null) {
                    initJobWheel();
                } else {
                    showAgeDialog();
                }
                break;
            // ad is non-null here because these ids exist only in the dialog view. Cancel hides
            // the dialog and restores the job held in state before the dialog opened.
            case R.id.tv_dialog_cancle:
                state.jobid = jobidBeforeDialog;
                state.job = jobBeforeDialog;
                tvFilterJob.setText(state.job);
                ad.dismiss();
                break;
            case R.id.tv_dialog_ok:
                // OK keeps whatever the wheel last wrote into state and only refreshes the label.
                tvFilterJob.setText(state.job);
                ad.dismiss();
                break;
            default:
                break;
        }
    }

    private void initJobWheel() {
        // The dialog is shown first, and its window then gets the width, content view and gravity
        // applied below.
        ad = new Dialog(activity, R.style.bottomActStyle);
        ad.show();
        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(true);
        Window window = ad.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width and content height, anchored to the bottom by setGravity.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View view = View.inflate(this, R.layout.dialog_job_wheel, null);
        view.findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        setDialogView(window);
    }

    private void showAgeDialog() {
        ad.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from staying attached to a window that is being
        // destroyed.
        if (ad != null) {
            ad.dismiss();
        }
        super.onDestroy();
    }

    private void setDialogView(Window window) {
        // The wheel is placed inside the dialog's wheelView frame, so this must run after
        // window.setContentView.
        jobWheel = new JobWheel(this, (FrameLayout) window.findViewById(R.id.wheelView), new JobWheel.OnChangeListener() {

            @Override
            public void onChange(Job value) {
                state.jobid = value.getJobid();
                state.job = value.getJob();
            }
        });
        // A jobid of -1 starts the wheel at item 0; any other jobid is passed as the wheel
        // position.
        jobWheel.setCurrentItem(state.jobid == -1 ? 0 : state.jobid);
        // The label is set from the wheel's current item, read back from the wheel rather than
        // from state.
        tvFilterJob.setText(jobWheel.getCurrentItem().getJob());
    }
}
