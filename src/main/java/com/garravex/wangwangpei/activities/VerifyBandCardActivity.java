/*
 * Collects the bank, card number, holder name and ID number for a new bank card, then hands them
 * to VerifyMobileActivity for SMS verification. The bank comes from a WheelDialog loaded from
 * "card.txt", and its key is kept in selectCard. The activity is the single TextWatcher for all
 * four inputs, so every edit re-runs the enable check for the Next button. Pressing Next validates
 * the fields again, shows a toast for the first failing rule, and starts VerifyMobileActivity in
 * VERIFIY_MOBILE mode with the values as extras. Touches outside the focused EditText hide the
 * soft keyboard.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.WheelDialog;

public class VerifyBandCardActivity extends BaseActivity implements TextWatcher {


    private Button btnNext;
    private TextView etBand;
    private EditText etCardNum, etName, etNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_band_card);
        initView();
    }


    /**
     * Builds the title bar, wires the views and shows a masked copy of the stored mobile number.
     */
    private void initView() {
        setCenter("验证银行卡信息");
        hideDivider();
        setLeftBtn("");
        etBand = (TextView) findViewById(R.id.etBand);
        etCardNum = (EditText) findViewById(R.id.etCardNum);
        etName = (EditText) findViewById(R.id.etName);
        etNum = (EditText) findViewById(R.id.etNum);
        etBand.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.btnNext);
        // Next starts disabled with black text; afterTextChanged is the only place that enables
        // it.
        btnNext.setEnabled(false);
        btnNext.setTextColor(getResources().getColor(R.color.black));
        btnNext.setOnClickListener(this);
        etName.addTextChangedListener(this);
        etNum.addTextChangedListener(this);
        etCardNum.addTextChangedListener(this);
        etBand.addTextChangedListener(this);
        // Masks the mobile as the first three characters, "****", then everything from index 7, so
        // "13812345678" becomes "138****5678".
        String temp = UserInfoManager.getUserInfo(activity).getMobile().substring(0, 3);
        temp += "****";
        temp += UserInfoManager.getUserInfo(activity).getMobile().substring(7);
        ((TextView) findViewById(R.id.tvMobile)).setText(temp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // -1 means no bank has been picked from the wheel yet; the bank text field alone
                // is not checked.
                if (selectCard==-1) {
                    MyToast.showText(activity, "请选择卡片所属银行", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (etCardNum.getText().toString().isEmpty()) {
                    MyToast.showText(activity, "卡号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (etName.getText().toString().isEmpty()) {
                    MyToast.showText(activity, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Requires exactly 18 characters here, while afterTextChanged only needs at least
                // 18 to enable the button.
                if (etNum.getText().toString().length() != 18) {
                    MyToast.showText(activity, "身份证号码必须18位", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the first 17 characters must be digits, so an ID ending in a letter such as
                // "...002X" is accepted.
                String temp = etNum.getText().toString().substring(0, 17);
                if (!TextUtils.isDigitsOnly(temp)) {
                    MyToast.showText(activity, "身份证号码前17位必须为数字", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The extras carry the values to VerifyMobileActivity, which reads them back by
                // these keys when it submits the card.
                startActivity(new Intent(activity, VerifyMobileActivity.class)
                        .putExtra("type", VerifyMobileActivity.VERIFIY_MOBILE)
                        .putExtra("cardNum", etCardNum.getText().toString())
                        .putExtra("idNum", etNum.getText().toString())
                        .putExtra("name", etName.getText().toString())
                        .putExtra("bankname",etBand.getText().toString())
                );
                break;
            case R.id.etBand:
                showBand();
                break;
            default:
                break;
        }
    }

    int selectCard = -1;
    WheelDialog wheelDialog1;

    /**
     * A new dialog is built on each tap; wheelDialog1 is kept in a field so the listener callbacks
     * can dismiss it.
     */
    void showBand() {
        wheelDialog1 = new WheelDialog(this, "card.txt", new WheelDialog.ClickListener() {
            @Override
            public void successClick(WheelDialog.Data tData) {
                // selectCard is set before the text so that the TextWatcher on etBand, fired by
                // setText, already sees the new key when it re-checks the button.
                selectCard = tData.getKey();
                etBand.setText(tData.getValue());
                wheelDialog1.dismiss();
            }

            @Override
            public void cancelClick(WheelDialog.Data firstData) {
                wheelDialog1.dismiss();
            }
        });
        // Passes the bank name now shown in the field to the dialog before it is shown.
        wheelDialog1.setCurrentIndex(etBand.getText().toString());
        wheelDialog1.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 软键盘处理

        boolean ret;
        // Keyboard handling runs only on ACTION_DOWN, before the normal dispatch, so the touched
        // view still gets the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                MyLog.i("hide", "true");
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
            return ret;
        }

        // For other actions the window dispatches first, and onTouchEvent runs only when no view
        // consumed the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch point lies outside its
     * rectangle in window coordinates; any other focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            MyLog.i("event.getX()", event.getX() + "");
            MyLog.i("event.getY()", event.getY() + "");
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluates from scratch on every edit: the button is disabled first and enabled again
        // only if every condition holds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButton(false);
                if (selectCard != -1) {
                    // Card number needs at least 16 characters, the name must be non-empty and the
                    // ID at least 18 characters.
                    if (etCardNum.getText().toString().length() >= 16
                            && !etName.getText().toString().isEmpty()
                            && etNum.getText().toString().length() >= 18) {
                        setButton(true);
                    }
                }
            }
        });
    }


    /**
     * Keeps the enabled state and text colour in step: yellow when enabled, black when disabled.
     */
    private void setButton(boolean positive) {
        btnNext.setEnabled(positive);
        if (positive) {
            btnNext.setTextColor(getResources().getColor(R.color.c_ffe404));
        } else {
            btnNext.setTextColor(getResources().getColor(R.color.black));
        }
    }

}
