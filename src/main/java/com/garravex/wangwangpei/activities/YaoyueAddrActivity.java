/*
 * Lets the user pick a province and city from a bottom wheel dialog and type an address, then
 * returns them as one Zone under the "zone" extra. An incoming "zone" extra prefills the text and
 * enables saving. The text watcher keeps addr and the save button's state in step with the field.
 * The wheel's callback replaces currentCity, which the save click fills with addr and sends back.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Zone;
import com.garravex.wangwangpei.util.Tools;
import com.garravex.wangwangpei.widget.wheelview.CityWheel;

public class YaoyueAddrActivity extends BaseActivity {
    @Bind(R.id.tv_fabu)
    TextView tvFabu;
    @Bind(R.id.edt_fabu)
    EditText edtFabu;
    CityWheel cityWheel;
    Dialog cityDialog;
    Zone currentProvince;
    Zone currentCity;
    String addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoyue_addr);
        ButterKnife.bind(this);
        setLeftBtn("");
        setCenter("约会地点");
        setRightBtn("保存");
        // Save starts grey and unclickable. It turns black and clickable once there is an address,
        // either from the incoming zone or from typed text.
        btnRight.setTextColor(Color.parseColor("#999999"));
        btnRight.setOnClickListener(this);
        btnRight.setClickable(false);
        if (getIntent() != null && getIntent().hasExtra("zone")) {
            currentCity = (Zone) getIntent().getSerializableExtra("zone");
            btnRight.setTextColor(Color.parseColor("#000000"));
            btnRight.setClickable(true);
            edtFabu.setText(currentCity.getAddr());
            // Places the cursor after the prefilled address so typing continues at its end.
            edtFabu.setSelection(currentCity.getAddr().length());
            addr = currentCity.getAddr();
        }
        tvFabu.setOnClickListener(this);
        // Without an incoming zone, currentCity is a default record (area 440100, pid 440000,
        // "广州市"), so the wheel opens on those ids. An incoming zone is kept as currentCity.
        if (currentCity == null) {
            currentCity = new Zone();
            currentCity.setArea_id(440100);
            currentCity.setPid(440000);
            currentCity.setTitle("广州市");
            currentCity.setSort(1);
        }
        edtFabu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field disables save but leaves addr at its last non-empty value.
                // Each typed change replaces addr.
                if (TextUtils.isEmpty(charSequence)) {
                    btnRight.setTextColor(Color.parseColor("#999999"));
                    btnRight.setClickable(false);
                } else {
                    addr = charSequence.toString();
                    btnRight.setTextColor(Color.parseColor("#000000"));
                    btnRight.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    void showCityPop() {
        // The dialog and wheel are built on the first tap, starting at currentCity's pid and
        // area_id. Later taps only toggle the same dialog between shown and dismissed, so the
        // wheel keeps its last selection.
        if (cityDialog == null) {
            cityDialog = new Dialog(activity, R.style.bottomActStyle);
            cityDialog.show();
            cityDialog.setCancelable(true);
            cityDialog.setCanceledOnTouchOutside(true);
            Window window = cityDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            LinearLayout v_city = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.quan_filter_wheel, null);
            // Hides the layout's first child so only the wheel area shows.
            v_city.getChildAt(0).setVisibility(View.GONE);
            window.setContentView(v_city);
            window.setGravity(Gravity.BOTTOM);
            cityWheel = new CityWheel(activity, (FrameLayout) v_city.findViewById(R.id.quan_wheel_wheel), currentCity.getPid(), currentCity.getArea_id(), new CityWheel.OnScrolledListener() {

                @Override
                public void selected(Zone province, Zone city) {
                    currentCity = city;
                    currentProvince = province;
                    // The label joins the province and city titles with no separator.
                    tvFabu.setText(currentProvince.getTitle() + currentCity.getTitle());
                }
            });
            cityDialog.show();
        } else {
            if (cityDialog.isShowing()) {
                cityDialog.dismiss();
            } else {
                cityDialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tvFabu) {
            showCityPop();
        } else if (view == btnRight) {
            // The chosen city, with addr set on it, goes back with result code -1, the value of
            // Activity.RESULT_OK, and the screen then closes.
            currentCity.setAddr(addr);
            Intent intent = new Intent().putExtra("zone", currentCity);
            if (currentCity != null) {
                intent.putExtra("zone", currentCity);
            }
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden from edtFabu before the base teardown runs.
        Tools.hideKeyBoard(activity, edtFabu);
        super.onDestroy();
    }
}
