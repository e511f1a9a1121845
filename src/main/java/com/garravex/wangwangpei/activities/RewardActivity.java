/*
 * Shows five fixed tip amounts as radio buttons for the recipient given by the tId extra. On the
 * first selection it passes the chosen amount to PayActivity and closes. A missing tId closes the
 * screen at once. The amounts array and the radio buttons are matched by position, both for the
 * labels and when mapping the checked id to an amount.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class RewardActivity extends BaseWpActivity{

    @Bind(R.id.rb520)RadioButton rb520;
    @Bind(R.id.rb131)RadioButton rb131;
    @Bind(R.id.rb52)RadioButton rb52;
    @Bind(R.id.rb16)RadioButton rb16;
    @Bind(R.id.rb4)RadioButton rb4;
    @Bind(R.id.rgGroup)RadioGroup rgGroup;

    private int touId;

    /**
     * Order must match rb520, rb131, rb52, rb16, rb4, since both the labels and the checked-id
     * switch index this array by that position.
     */
    final double[] amounts = {13.14,9.99,8.88,5.20,0.99};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        // Without a tId extra the default -1 ends the activity before any view is set up.
        touId=getIntent().getIntExtra("tId",-1);
        if (touId==-1){
            finish();
        }else{
            final RadioGroup rgGroup= (RadioGroup) findViewById(R.id.rgGroup);
            RadioButton[] radioButtons = new RadioButton[]{rb520, rb131, rb52, rb16, rb4};
            for (int i=0;i<radioButtons.length;i++){
                radioButtons[i].setText(getRadioString(i));
            }
            rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Stays -1 only if the checked id matches none of the five buttons.
                    double amount = -1;
                    switch (checkedId) {
                        case R.id.rb520:
                            amount = amounts[0];
                            break;
                        case R.id.rb131:
                            amount = amounts[1];
                            break;
                        case R.id.rb52:
                            amount = amounts[2];
                            break;
                        case R.id.rb16:
                            amount = amounts[3];
                            break;
                        case R.id.rb4:
                            amount = amounts[4];
                            break;
                    }
                    // Passes the recipient, amount and goods id to PayActivity along with the name
                    // and pUrl extras unchanged, then finishes this screen.
                    int goods_id = 2;
                    startActivity(new Intent(activity, PayActivity.class)
                            .putExtra("touId", touId).putExtra("amount", amount)
                            .putExtra("goods_id",goods_id)
                            .putExtra("name",getIntent().getStringExtra("name"))
                            .putExtra("pUrl",getIntent().getStringExtra("pUrl")));

                    finish();
                }
            });
            setCenter("打赏");
            setLeftBtn("");
            btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_title_close, 0, 0, 0);
        }
    }

    private String getRadioString(int i){
        // Formats with two decimals in the default locale; e.g. 5.20 becomes ￥ 5.20 and 0.99
        // becomes ￥ 0.99.
        return "￥ "+String.format("%.2f", amounts[i]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_left:
                finish();
                break;
        }
    }
}
