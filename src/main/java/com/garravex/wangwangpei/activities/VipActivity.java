/*
 * Shows the user's VIP status and lets them apply for or renew VIP. Every onResume reloads the VIP
 * config from the server, fills the badge, title and days-left text, and writes the level and
 * expiry back into the cached user info. The action button's label decides what a tap does. '续费'
 * (renew) creates an order on the server and opens PayActivity for a result; any other label opens
 * an application screen chosen by gender. An OK result carrying a 'day' extra adds those days to
 * the configured VIP time and switches the screen to the VIP state.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.domain.Vip;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.CustomListView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class VipActivity extends BaseActivity {
    @Bind(R.id.iv_vip)
    ImageView ivVip;
    @Bind(R.id.tv_vip_name)
    TextView tvVipName;
    @Bind(R.id.tv_vip_day)
    TextView tvVipDay;
    @Bind(R.id.lv_vip)
    CustomListView lvVip;
    @Bind(R.id.tv_vip)
    TextView tvVip;
    @Bind(R.id.tv_vip_user)
    TextView tvVipUser;
    @Bind(R.id.tv_vip_count)
    TextView tvVipCount;
    @Bind(R.id.tv_vip_cantrol)
    TextView tvVipCantrol;
    /**
     * Latest VIP config from the server. It stays null until the first onNext, and onClick reads
     * it.
     */
    Vip vip;
    /**
     * Progress dialog for the renewal request, dismissed in both onError and onNext.
     */
    Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        hideDivider();
        ButterKnife.bind(this);
        setCenter("我的VIP账户");
        setLeftBtn("");
        tvVipUser.setText(Html.fromHtml(getString(R.string.vip_user)));
        tvVip.setText(Html.fromHtml(getString(R.string.vip)));
        // Only the action button gets a listener here; onClick dispatches on its current label.
        tvVipCantrol.setOnClickListener(this);

    }

    /**
     * Reloading on each resume refreshes the status after returning from the payment or
     * application screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        loading();
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getVipConfig(UserInfoManager.getAccesstoken())
                , new TypeToken<Vip>() {
                }, new Subscriber<Vip>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        netError();
                    }

                    @Override
                    public void onNext(Vip vipt) {
                        vip = vipt;
                        // Level 0 means no VIP. Female users (gender 1) get the free-VIP label;
                        // for anyone else the label is left unchanged.
                        if (vip.getUserdata().getH_vip_level() == 0) {
                            ivVip.setImageResource(R.drawable.vip_dark);
                            tvVipName.setText(Html.fromHtml(getString(R.string.vip_no_vip)));
                            tvVipDay.setText(Html.fromHtml(getString(R.string.vip_tip1)));
                            if (UserInfoManager.getUserInfo(activity).getGender() == 1) {//为女性用户
                                tvVipCantrol.setText("免费成为VIP");
                            }
                        } else {//已经是VIP
                            ivVip.setImageResource(R.drawable.vip_light);
                            tvVipName.setText(Html.fromHtml(getString(R.string.vip_is_vip)));
                            // Days left = (expiry in seconds - now in seconds) / 86400, truncated
                            // by integer division. For example, an expiry 200000 s ahead shows 2
                            // days.
                            tvVipDay.setText(Html.fromHtml(getString(R.string.vip_tip2, (int) ((vip.getUserdata().getH_vip_time() - System.currentTimeMillis() / 1000) / 60 / 60 / 24) + "")));
                            tvVipCantrol.setText("续费");
                        }
                        // Copying level and expiry into the stored user info keeps it in step with
                        // the server response.
                        UserinfoEntity userInfo = UserInfoManager.getUserInfo(activity);
                        userInfo.setH_vip_level(vip.getUserdata().getH_vip_level());
                        userInfo.setH_vip_time(vip.getUserdata().getH_vip_time());
                        UserInfoManager.updateUserInfo(userInfo);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result with a 'day' extra is handled, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String day = data.getStringExtra("day");
                if (day != null) {
                    try {
                        int time=0;
                        // A positive configured time is extended by day; otherwise the count
                        // becomes day - 1. For example, config 10 and day 30 give 40, while config
                        // 0 and day 30 give 29.
                        if (Integer.parseInt(PeiApplication.config.getVip_time_txt())>0) {
                             time = Integer.parseInt(PeiApplication.config.getVip_time_txt()) + Integer.valueOf(day);
                        }else{
                             time = Integer.valueOf(day)-1;
                        }
                        PeiApplication.config.setVip_time_txt(time+"");
                        tvVipDay.setText(Html.fromHtml(getString(R.string.vip_tip2, time + "")));
                        ivVip.setImageResource(R.drawable.vip_light);
                        tvVipName.setText(Html.fromHtml(getString(R.string.vip_is_vip)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        // The label text alone chooses between renew and apply, so it must exactly match the text
        // set in initData.
        if (v == tvVipCantrol) {
            if (tvVipCantrol.getText().toString().equals("续费")) {
                intoVip(vip.getUserdata().getInto_vip_price());
            } else {
                // Gender 0 opens the application screen and passes the VIP config as an extra,
                // which requires Vip to be Serializable or Parcelable. Any other gender opens the
                // female screen.
                if (UserInfoManager.getUserInfo(activity).getGender() == 0) {//为男性用户
                    startActivity(new Intent(activity, VipShenqingActivity.class).putExtra("vip", vip));
                } else {//为女性用户
                    startActivity(new Intent(activity, VipShenqingFemaleActivity.class));
                }
            }
        }
    }

    private void intoVip(String price) {

        loadDialog = DialogManager.createLoadingDialog(activity, "请稍后...");
        loadDialog.show();
        // Current Unix time in seconds, sent with the order request.
        long time = System.currentTimeMillis() / 1000;
        RetrofitManager.httpRequest(RetrofitManager.getService().postIntoVip(UserInfoManager.getAccesstoken(), time)
                , new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        MyToast.showText(
                                PeiApplication.getInstance(),
                                JsonHandler.getResposeMessage(e.getMessage()),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        loadDialog.dismiss();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            // A non-200 code shows the server's message. A 200 response carries
                            // order_sn and price inside data.
                            if (object.getInt("code") != 200) {
                                MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject obj = object.optJSONObject("data");
                                String order_sn = obj.optString("order_sn");
                                String price = obj.optString("price");
                                // Price and order_sn arrive as strings and are parsed to Double
                                // and Long here. The payment screen reports back through
                                // onActivityResult.
                                startActivityForResult(new Intent(activity, PayActivity.class)
                                        .putExtra("amount", Double.valueOf(price))
                                        .putExtra("pay_type", 7)
                                        .putExtra("pUrl", UserInfoManager.getUserInfo(activity).getAvatar())
                                        .putExtra("order_sn", Long.valueOf(order_sn))
                                        .putExtra("touId", 0), 12);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON ends here with a generic retry toast; the loading
                            // dialog was already dismissed above.
                            e.printStackTrace();
                            MyToast.showText(activity, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
