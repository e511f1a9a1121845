/*
 * Screen where the user rates their own looks with a seek bar and submits the score. onCreate
 * binds the views, picks the avatar set and prompt by gender, and keeps the submit button
 * disabled. Each progress change stores the value in face, shows it, enables the button and swaps
 * the avatar by quarter of the range. Pressing the button sends face with city and province ids
 * through setFaceShow. On success a toast is shown, if_show is set to 1 and the screen closes; on
 * error a toast shows the server message.
 */
package com.garravex.wangwangpei.activities;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import rx.Subscriber;

/**
 *  参 加 活 动--颜值海选
 */
public class JoinActivity extends BaseActivity {

    @Bind(R.id.iv_join_close)
    ImageView ivJoinClose;
    @Bind(R.id.tv_join_values)
    TextView tvJoinValues;
    @Bind(R.id.progress_join)
    SeekBar progressJoin;
    @Bind(R.id.btn_join)
    Button btnJoin;
    @Bind(R.id.iv_join)
    RoundedImageView ivJoin;
    /**
     * Last reported seek-bar progress; the submit button only becomes enabled in the same callback
     * that sets this, so submit never sends the initial 0 unmoved.
     */
    int face = 0;
    
    /**
     * Each array has four avatar drawables; the index derived from progress is kept in the range 0
     * to 3.
     */
    private int[] w = new int[]{R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4};
    private int[] m = new int[]{R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        setContentView(R.layout.activity_join);
        ButterKnife.bind(this);
        // Enabled only from onProgressChanged, so the user must move the bar before submitting.
        btnJoin.setEnabled(false);
        // Both this and btnJoin route clicks to this activity's onClick, which switches on the
        // view id.
        ivJoinClose.setOnClickListener(this);
        tvJoinValues.getPaint().setAntiAlias(true);//抗锯齿

        //默认进来加载头像
        if(UserInfoManager.getUserInfo(activity).getGender()!=0) {
            // Any gender other than 0 uses the w set, and slot 0 matches what onProgressChanged
            // picks for progress 0 to 24.
            ivJoin.setImageResource(w[0]);
            tvJoinValues.setText("滑动滑条，看看自己有多美");
            btnJoin.setText("我美我上榜");
        }else{
            ivJoin.setImageResource(m[0]);
            tvJoinValues.setText("滑动滑条，看看自己有多帅");
            btnJoin.setText("我帅我上榜");
        }

        //滑条滑动事件
        progressJoin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored on every change, whether or not fromUser is true.
                face = progress;
                tvJoinValues.setText("" + progress);
                tvJoinValues.setTextSize(36);
                tvJoinValues.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                btnJoin.setTextColor(getResources().getColor(R.color.white));
                btnJoin.setBackgroundColor(Color.parseColor("#00B284"));
                btnJoin.setEnabled(true);

                //根据不同 progress 加载不同头像
                int l = progress/25;
                int index = 0;
                // progress/25 maps 0–24 to 0, 25–49 to 1, 50–74 to 2, 75–99 to 3, and exactly 100
                // gives 4, which is mapped to 3 as well. For example, progress 60 gives 2 and
                // shows the third drawable.
                switch (l){
                    case 0:  index =0;break;
                    case 1:  index =1;break;
                    case 2:  index =2;break;
                    case 3:  index =3;break;
                    case 4:  index =3;break;
                }
                // Gender is read again on each change with the same test as onCreate: 0 selects m,
                // otherwise w.
                if(UserInfoManager.getUserInfo(activity).getGender() == 0) {
                    ivJoin.setImageResource(m[index]);
                }else{
                    ivJoin.setImageResource(w[index]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        btnJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_join_close:finish();break;
            case R.id.btn_join:
                int city = UserInfoManager.getUserInfo(activity).getCity();
                int pid = UserInfoManager.getUserInfo(activity).getProvince_id();
                // A stored 0 means no location is set, so fixed default ids are sent in place of
                // the city and the province.
                if(city==0){
                    city = 440100;//设置为广州
                }
                if(pid ==0){
                    pid = 440000;
                }
                RetrofitManager.httpRequest(this, RetrofitManager.getService().setFaceShow(UserInfoManager.getAccesstoken(), face, city, pid), new TypeToken<Object>() {}, new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message shown is extracted by JsonHandler from the exception text.
                        MyToast.showText(getApplicationContext(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The response payload is ignored; only a successful emission matters.
                        MyToast.showText(getApplicationContext(), "提交成功..", Toast.LENGTH_LONG).show();
                        UserInfoManager.updateIf_show(1);
                        finish();
                    }
                });


                break;
        }
    }

}
