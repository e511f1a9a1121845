/*
 * Lets the user type a tip amount, keeps the amount in range while typing, and passes it to
 * PayActivity. The text watcher limits the input to at most 9999 and two decimal places. It uses
 * lastTemp, the last accepted text, to roll back when a value is too large. The pay button checks
 * the 0.5 minimum again before pay() forwards the amount along with the extras this screen was
 * started with. The title's right button opens a popup that is built on first use and anchored
 * under that button.
 */
package com.garravex.wangwangpei.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

public class DaShangActivity extends BaseActivity {
    /**
     * Null until the first tap on the right title button; after that the same window is shown
     * again.
     */
    private PopupWindow popWindow;
    private EditText etAmount;
    private TextView tvToast;
    /**
     * Last text the watcher accepted, used to roll back input above 9999; null until the first
     * accepted value.
     */
    private String lastTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resizes the window instead of panning it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashang);
        initView();
    }

    private void initView() {
        // Clicks on these two views and on the title buttons all go to onClick below.
        findViewById(R.id.llEdit).setOnClickListener(this);
        findViewById(R.id.tvPay).setOnClickListener(this);
        setCenter("打赏");
        hideDivider();
        setLeftBtn("");
        setRightBtn(R.drawable.img_tips);

        etAmount = (EditText) findViewById(R.id.etAmount);
        tvToast = (TextView) findViewById(R.id.tvToast);
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText below runs this callback again with the new text, so every
                // correction is checked once more.
                String temp = etAmount.getText().toString();
                try {
                    Double i = Double.valueOf(temp);
                    // The 0.5 threshold matches the check in onClick. Empty text or a lone "."
                    // makes valueOf throw, and the catch leaves both the hint and lastTemp
                    // unchanged.
                    if (i < 0.5) {
                        tvToast.setVisibility(View.VISIBLE);
                    } else {
                        tvToast.setVisibility(View.INVISIBLE);
                    }
                    // For example, typing a sixth digit into "9999" gives 99999, so the text goes
                    // back to "9999" and the cursor moves to its end.
                    if (i > 9999) {
                        etAmount.setText(lastTemp);
                        etAmount.setSelection(lastTemp.length());
                    } else {
                        if (temp.contains(".")) {
                            // For "12.345" the parts are "12" and "345". The fraction is cut to
                            // "34", so the field becomes "12.34".
                            String zhengshu = temp.split("[.]")[0];
                            // For "5." split drops the trailing empty part, so index 1 throws; the
                            // catch then keeps the earlier lastTemp.
                            String xiaoshu = temp.split("[.]")[1];
                            // keep at most two decimal places
                            if (xiaoshu.length() > 2) {
                                xiaoshu = xiaoshu.substring(0, 2);
                                lastTemp = zhengshu + "." + xiaoshu;
                                etAmount.setText(lastTemp);
                                etAmount.setSelection(lastTemp.length());
                                // Returns because setText has already run this callback again,
                                // which stored "12.34" as lastTemp.
                                return;
                            }
                        }
                        lastTemp = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llEdit:
                // Makes the field focusable again before the keyboard is shown for it, since
                // tapping anywhere in llEdit should open editing.
                etAmount.setFocusable(true);
                Tools.showKeyBoard(activity, etAmount);
                break;
            case R.id.tvPay:
                String temp = etAmount.getText().toString();
                // An empty field does nothing, with no toast shown.
                if (!temp.isEmpty()) {
                    Double i = null;
                    try {
                        i = Double.valueOf(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // i stays null when parsing failed, so text that is not a number gets the same
                    // minimum-amount toast as a value below 0.5.
                    if (i == null || i < 0.5) {
                        MyToast.showText(activity, "打赏5毛起，显得你大气~", Toast.LENGTH_SHORT).show();
                    } else {
                        Tools.hideKeyBoard(activity, etAmount);
                        pay();
                    }
                }
                break;
            case R.id.btn_title_right:
                Tools.hideKeyBoard(this, etAmount);
                showPopWindow();
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    private void showPopWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);

        if (popWindow == null) {
            initPopWindow();
        }
        // btnRight comes from BaseActivity; the popup opens directly under it with no offset.
        popWindow.showAsDropDown(btnRight, 0, 0);
    }

    private void initPopWindow() {
        View v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_dashang, null);

        // Full screen width, with height fitted to the dialog_dashang layout.
        popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        // PopupWindow needs a background drawable so that setOutsideTouchable dismisses it on
        // outside touches.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets window alpha back to fully opaque whenever the popup closes.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    private void pay() {
        // Extras missing from the starting intent fall back to -1 for ids, 0 for the type, and
        // null for strings.
        int touId = getIntent().getIntExtra("touId", -1);
        int goods_id = 1;
        // Safe to parse here, because pay() is only reached after onClick has parsed the same text
        // and found it to be at least 0.5.
        double amount = Double.parseDouble(etAmount.getText().toString());
        String pUrl = getIntent().getStringExtra("pUrl");
        String name = getIntent().getStringExtra("name");
        int da_shang_type = getIntent().getIntExtra("da_shang_type", 0);
        startActivity(new Intent(activity, PayActivity.class)
                .putExtra("touId", touId)
                .putExtra("goods_id", goods_id)
                .putExtra("amount", amount)
                .putExtra("pUrl", pUrl)
                .putExtra("name", name)
                .putExtra("da_shang_type", da_shang_type)
                .putExtra("ac_id",getIntent().getIntExtra("ac_id",-1)));
        //支付后打赏界面消失
        if (da_shang_type==1){
            finish();
        }
    }

}
