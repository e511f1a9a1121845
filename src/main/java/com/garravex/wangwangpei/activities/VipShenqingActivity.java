/*
 * Collects a user's job, monthly income and age through wheel pickers, then submits them and
 * starts a VIP purchase. The chosen entries are held in job, income and age. refreshView copies
 * them into the labels and switches the buy button's background according to checkInput. Tapping
 * buy posts a signed profile update, then intoVip requests an order and opens PayActivity with
 * request code 12. An OK result for that request finishes this screen. The launching intent must
 * carry a Vip under "vip".
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Chepai;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.domain.Vip;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;
import com.garravex.wangwangpei.widget.WheelDialog;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Registers itself as the click listener for the rows and the buy button. onClick tells them apart
 * by view identity.
 */
public class VipShenqingActivity extends BaseActivity {
    @Bind(R.id.iv_user_head_avatar)
    RoundedImageView ivUserHeadAvatar;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.layout_job)
    LinearLayout layoutJob;
    @Bind(R.id.tv_income)
    TextView tvIncome;
    @Bind(R.id.layout_income)
    LinearLayout layoutIncome;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.layout_age)
    LinearLayout layoutAge;
    @Bind(R.id.tv_che)
    TextView tvChe;
    @Bind(R.id.layout_che)
    LinearLayout layoutChe;
    @Bind(R.id.tv_tips)
    TextView tvTips;

    /**
     * Each stays null until its picker confirms a choice. checkInput needs all three.
     */
    WheelDialog.Data job, income, age;
    /**
     * Set only from an OK result for request code 11.
     */
    Chepai.CarEntity car;
    @Bind(R.id.activity_vip_shenqing)
    LinearLayout activityVipShenqing;
    @Bind(R.id.iv_chepai)
    ImageView ivChepai;
    /**
     * Holds the most recently shown picker so that its callbacks and onClick can dismiss it. Each
     * showWheelDialog call replaces it.
     */
    WheelDialog wheelDialog1;

    Vip vip;
    @Bind(R.id.tv_buy)
    TextView tvBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_shenqing);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setLeftBtn("");
        setCenter("申请资料");
        // getSerializableExtra returns null when the extra is absent, and the next line
        // dereferences vip, so the extra is required.
        vip=(Vip)getIntent().getSerializableExtra("vip");
        // Formats the tips string resource with the VIP price, then parses it as HTML so any
        // markup in it renders.
        tvTips.setText(Html.fromHtml(getString(R.string.vip_shenqing_tips,vip.getUserdata().getInto_vip_price())));
        layoutAge.setOnClickListener(this);
        layoutChe.setOnClickListener(this);
        layoutIncome.setOnClickListener(this);
        layoutJob.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        GlideManager.glideIntoImageView(activity, UserInfoManager.getUserInfo(activity).getAvatar(), ivUserHeadAvatar);
    }


    /**
     * type selects both the data set the picker shows and, in successClick, the field that
     * receives the choice. defValue preselects an entry. For example, tapping the income row
     * before any choice passes "monthly_income.txt" and "".
     */
    void showWheelDialog(final String type, String defValue) {
        WheelDialog wheelDialog = new WheelDialog(VipShenqingActivity.this, type, new WheelDialog.ClickListener() {
            @Override
            public void successClick(WheelDialog.Data tData) {
                wheelDialog1.dismiss();
                // A type matching none of the three names only dismisses the picker and refreshes.
                if (type.equals("monthly_income.txt")) {
                    income = tData;
                } else if (type.equals("age_link.txt")) {
                    age = tData;
                } else if (type.equals("jobs.txt")) {
                    job = tData;
                }
                refreshView();
            }

            @Override
            public void cancelClick(WheelDialog.Data firstData) {
                wheelDialog1.dismiss();
            }
        });
        // Stored before show so both callbacks can dismiss this instance.
        wheelDialog1 = wheelDialog;
        wheelDialog1.setCurrentIndex(defValue);
        wheelDialog1.show();
    }

    /**
     * Only non-null choices overwrite their labels, so a label keeps its initial text until
     * something is picked. The button keeps taking clicks in the disabled style, and onClick
     * checks the input again.
     */
    private void refreshView() {
        if (income != null) {
            tvIncome.setText(income.getValue());
        }
        if (job != null) {
            tvJob.setText(job.getValue());
        }
        if (age != null) {
            tvAge.setText(age.getValue());
        }
        if (checkInput()) {
            tvBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow_selector));
        } else {
            tvBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_unable));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == layoutAge) {
            // Before any age is picked, the stored profile age, turned into a string, preselects
            // the wheel. Job does the same with the profile job name. Income has no profile
            // default, so it passes "".
            showWheelDialog("age_link.txt", age == null ? UserInfoManager.getUserInfo(activity).getAge() + "" : age.getValue());
        } else if (v == layoutChe) {
            // The vehicle row opens AuthActivity with type 3 instead of a picker.
            startActivity(new Intent(activity, AuthActivity.class).putExtra("type", 3));
        } else if (v == layoutIncome) {
            showWheelDialog("monthly_income.txt", income == null ? "" : income.getValue());
        } else if (v == layoutJob) {
            showWheelDialog("jobs.txt", job == null ? UserInfoManager.getUserInfo(activity).getJob_name() + "" : job.getValue());
        } else if (v.getId() == R.id.quan_wheel_done) {
            wheelDialog1.dismiss();
        } else if (v.getId() == R.id.quan_wheel_cancel) {
            wheelDialog1.dismiss();
        } else if (v == tvBuy) {
            // This guard ensures that setInfo can call getKey on all three choices without hitting
            // null.
            if (checkInput()) {
                setInfo();
            } else {
                MyToast.showText(activity, "请填好带星标的必填资料~", 0).show();
            }
        }
    }

    void setInfo() {
        // Seconds since the epoch. The same string goes into both the signature and the request,
        // so the two match.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        UserinfoEntity infoEntity = UserInfoManager.getUserInfo(activity);
        // request signature: MD5 of token + timestamp + uid + app key
        String sinagture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + time + UserInfoManager.getUserInfo(activity).getUid() + "YOUR_APP_MD5_KEY");
        // Sends the keys of the chosen entries, not their display values, together with the city
        // from the stored profile.
        Observable<ResponseBody> observable = RetrofitManager.getService().postSetInfo(UserInfoManager.getAccesstoken(), infoEntity.getUid(), time, sinagture, null, null, null, age.getKey(), null, income.getKey(), null, job.getKey(), infoEntity.getCity(), null, null);
        // The result type is Object and is ignored; any successful emission moves on to intoVip.
        RetrofitManager.httpRequest(activity, observable, new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // JsonHandler extracts a readable message from the exception text for the toast.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(Object result) {
                intoVip();
            }
        });
    }

    boolean checkInput() {
        return job != null && income != null && age != null;
    }

    /**
     * Posts the access token with a timestamp in seconds and reads the reply as a raw JSON string.
     */
    private void intoVip() {
        long time = System.currentTimeMillis() / 1000;
        RetrofitManager.httpRequest(RetrofitManager.getService().postIntoVip(UserInfoManager.getAccesstoken(), time), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Shows the toast with the application context rather than the activity.
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Any code other than 200 shows the server's message. Otherwise "data" must be
                    // present, because optJSONObject returns null without it.
                    if (object.getInt("code") != 200) {
                        MyToast.showText(activity, object.getString("message"), 0).show();
                    } else {
                        JSONObject dataObject = object.optJSONObject("data");
                        String order_sn = dataObject.optString("order_sn");
                        String price = dataObject.optString("price");
                        // price and order_sn must be numeric strings to parse as double and long.
                        // Request code 12 is the one onActivityResult matches to finish.
                        startActivityForResult(new Intent(activity, PayActivity.class).putExtra("amount", Double.valueOf(price)).putExtra("pay_type", 7).putExtra("pUrl", UserInfoManager.getUserInfo(activity).getAvatar()).putExtra("order_sn", Long.valueOf(order_sn)).putExtra("touId", 0), 12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Code 11 stores the returned car and loads its icon into
        // ivChepai. Code 12 means the payment screen returned OK, so this screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                car = (Chepai.CarEntity) data.getSerializableExtra("car");
                GlideManager.glideIntoImageView(activity, car.getIcon(), ivChepai);
            } else if (requestCode == 12) {
                finish();
            }
        }
    }
}
