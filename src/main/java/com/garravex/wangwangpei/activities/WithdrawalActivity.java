/*
 * Lets the user withdraw an amount to their default bank card. Each onResume fetches the default
 * card into the card field and shows its bank name and number, or a prompt to pick one; tapping
 * the card row opens MyBandCardActivity, so coming back reloads the choice. A TextWatcher on the
 * amount field enables the confirm button only when a card is loaded, the text parses to a number
 * above zero and no request is running. Confirming calls submit, which signs the amount, card id
 * and a timestamp and posts them, using isSubmit and the button state to block repeat requests.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Card;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 提现Activity
 */
public class WithdrawalActivity extends BaseActivity {

    private Button btnSure;
    private TextView tvCardName;
    private EditText etMoney;
    /**
     * Balance passed in the "money" extra; -1 means none was passed, and the value only feeds the
     * hint text.
     */
    private double money;
    private Card card;
    private Dialog loadDialog;
    /**
     * Set at the start of submit and cleared when the request ends or the server rejects it; while
     * set, the amount watcher keeps the confirm button disabled.
     */
    private boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        initView();


    }

    /**
     * Loads the default card through RetrofitManager; on error the card field and label keep their
     * previous values.
     */
    private void intiData() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getDefaultCard(
                UserInfoManager.getAccesstoken()
        ), new TypeToken<Card>() {
        }, new Subscriber<Card>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Card cards) {
                card = cards;
                if (card != null) {
                    tvCardName.setText(card.getBankname() + "(" + card.getCardnum() + ")");
                } else

                {
                    tvCardName.setText("点击选择默认银行卡");
                }
                // Setting the text to itself fires the TextWatcher again, so the confirm button
                // state is recomputed now that card may have changed; the next line puts the
                // cursor back at the end.
                etMoney.setText(etMoney.getText());
                etMoney.setSelection(etMoney.getText().length());

            }
        });
    }

    private void initView() {
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        // Starts disabled because no card is known until the first fetch in onResume returns.
        btnSure.setEnabled(false);
        findViewById(R.id.llCard).setOnClickListener(this);
        tvCardName = (TextView) findViewById(R.id.tvCardName);
        etMoney = (EditText) findViewById(R.id.etMoney);
        setCenter("提现");
        hideDivider();
        setLeftBtn("");

        money = getIntent().getDoubleExtra("money", -1);
        if (money != -1) {
            etMoney.setHint("当前可提现余额" + money + "元");
        }

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks run in order and each failure disables the button: no card, empty text,
                // unparsable text, then a non-positive value or a running submit. For example
                // "12.5" with a card loaded enables it, while "0" and "." disable it.
                if (card == null) {
                    btnSure.setEnabled(false);
                    return;
                }
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    btnSure.setEnabled(false);
                    return;
                }
                Double m;
                try {
                    m = Double.valueOf(etMoney.getText().toString());
                } catch (NumberFormatException e) {
                    btnSure.setEnabled(false);
                    return;
                }
                if (m > 0 && !isSubmit) {
                    btnSure.setEnabled(true);
                } else {
                    btnSure.setEnabled(false);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so a default card chosen in
        // MyBandCardActivity shows up on return.
        intiData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.llCard:
                startActivity(new Intent(activity, MyBandCardActivity.class));
                break;
            case R.id.btnSure:
                // Disabled first so a second tap cannot start another request; each validation
                // failure turns it back on.
                btnSure.setEnabled(false);
                if (card == null) {
                    MyToast.showText(activity, "请选择银行卡", Toast.LENGTH_SHORT).show();
                    btnSure.setEnabled(true);
                } else if (etMoney.getText().toString().isEmpty()) {
                    MyToast.showText(activity, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    btnSure.setEnabled(true);
                } else {
                    Tools.hideKeyBoard(activity, etMoney);
                    submit();
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        isSubmit = true;
        loadDialog.show();
        // Timestamp in whole seconds, e.g. 12345 ms gives 12.
        long time = System.currentTimeMillis() / 1000;
        // The signature is the MD5 of the access token, card id, amount text exactly as typed, the
        // seconds timestamp and a fixed suffix string, concatenated in that order; the same token,
        // amount, card id and time are sent alongside it.
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + card.getCid() + etMoney.getText().toString() + time + "YOUR_SIGNATURE_SALT");

        RetrofitManager.httpRequest(RetrofitManager.getService().withDrawal(
                UserInfoManager.getAccesstoken(), etMoney.getText().toString(), card.getCid(), time, signature
        ), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                isSubmit = false;
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                isSubmit = false;
                e.printStackTrace();
                MyToast.showText(activity, "提现失败,请重试", Toast.LENGTH_SHORT).show();
                btnSure.setEnabled(true);
            }

            @Override
            public void onNext(String s) {
                try {
                    // Re-enabled whatever the reply says; a non-200 code clears isSubmit and shows
                    // the server's message, while code 200 shows the success dialog.
                    btnSure.setEnabled(true);
                    JSONObject obj = new JSONObject(s);
                    if (obj.getInt("code") != 200) {
                        isSubmit = false;
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        DialogManager.createWithdrawalSuccessDialog(activity);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON with an int code leaves the outcome unknown, so the
                    // user is told to check later instead of being told it failed.
                    e.printStackTrace();
                    MyToast.showText(activity, "提现结果未知,请稍后查看", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
