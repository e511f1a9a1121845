/*
 * Lets the user rate someone with a star count and an optional remark. In normal mode it posts a
 * signed evaluation for the item named by the "type" and "id" extras. It then returns star,
 * remark, id and, if present, is_again_order. When the "teshu" extra is true it skips the request
 * and returns only star and remark. The id extra is read as a long for type 2 and as an int
 * otherwise, and it is written back with that same type.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 评价TA
 * type 1用户 2订单 3配对 4匿聊，id为对应的uid、order_sn、match_id、ac_id
 */
public class PingjiaActivity extends BaseActivity {

    @Bind(R.id.tv_pingjia_edit_tips)
    TextView tvPingjiaEditTips;
    @Bind(R.id.rating_pingjia_edit)
    RatingBar ratingPingjiaEdit;
    @Bind(R.id.edt_pingjia_edit_remark)
    EditText edtPingjiaEditRemark;
    @Bind(R.id.cb_pingjia_edit_anonymous)
    CheckBox cbPingjiaEditAnonymous;
    @Bind(R.id.btn_pingjia_edit_submit)
    Button btnPingjiaEditSubmit;

    int type;
    /**
     * Stored as a long for both forms; int ids widen into it without loss.
     */
    long id;
    /**
     * 为true时只返回评分和评语，由调用方提交
     */
    boolean teshu;
    boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia_edit);
        ButterKnife.bind(this);
        // Defaults to type 1 when the extra is absent.
        type = getIntent().getIntExtra("type", 1);
        // 订单号为long，其余为int
        if (type == 2) {
            id = getIntent().getLongExtra("id", 0);
        } else {
            id = getIntent().getIntExtra("id", 0);
        }
        teshu = getIntent().getBooleanExtra("teshu", false);
        setLeftBtn("");
        setCenter("评价");
        tvPingjiaEditTips.setText(getIntent().getIntExtra("gender", 0) == 1 ? "给她打个分吧" : "给他打个分吧");
        if (teshu) {
            // The anonymous flag is only sent by submit, so the box is hidden when no request will
            // be made.
            cbPingjiaEditAnonymous.setVisibility(View.GONE);
        }
        btnPingjiaEditSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPingjiaEditSubmit) {
            // The rating is truncated, so 3.5 stars becomes 3 and anything below 1 becomes 0,
            // which is rejected.
            int star = (int) ratingPingjiaEdit.getRating();
            if (star <= 0) {
                MyToast.showText(activity, "请选择评分", Toast.LENGTH_SHORT).show();
                return;
            }
            String remark = edtPingjiaEditRemark.getText().toString().trim();
            Tools.hideKeyBoard(activity, edtPingjiaEditRemark);
            // In teshu mode the result is returned at once, without touching isSubmit.
            if (teshu) {
                setResult(RESULT_OK, new Intent().putExtra("star", star).putExtra("remark", remark));
                finish();
            } else if (!isSubmit) {
                submit(star, remark, cbPingjiaEditAnonymous.isChecked() ? 1 : 0);
            }
        }
    }

    private void submit(final int star, final String remark, int anonymous) {
        isSubmit = true;
        String time = Tools.getHttpTime();
        // The signature covers token, type, id, star, remark, time and a fixed key. anonymous is
        // sent but not signed. With type 3, id 45 and star 4, the input begins token + "3454" +
        // remark.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + type + id + star + remark + time + "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(RetrofitManager.getService().postEvaluate(UserInfoManager.getAccesstoken(), type, id, star, remark, anonymous, time, sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                isSubmit = false;
                e.printStackTrace();
                MyToast.showText(activity, "评价失败,请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                // Reset on any reply, so a non-200 answer allows another attempt.
                isSubmit = false;
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getInt("code") != 200) {
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyToast.showText(activity, "评价成功", Toast.LENGTH_SHORT).show();
                    Intent data = new Intent().putExtra("star", star).putExtra("remark", remark);
                    // 订单号为long，其余为int
                    if (type == 2) {
                        data.putExtra("id", id);
                    } else {
                        // Narrowed back to int, matching the int extra this activity was given for
                        // non-order types.
                        data.putExtra("id", (int) id);
                    }
                    JSONObject dataObject = obj.optJSONObject("data");
                    if (dataObject != null) {
                        // Added only when the reply has a data object; optString yields an empty
                        // string if the key is missing.
                        data.putExtra("is_again_order", dataObject.optString("is_again_order"));
                    }
                    setResult(RESULT_OK, data);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
