/*
 * Composes a text post with optional photos and a chosen place, then hands the upload to
 * PeiService and closes. Text is capped at 200 characters with a live counter, and EditLayout
 * manages the emoji panel and keyboard toggling. Coordinates come from Baidu location, and the
 * place name comes from NearPoiActivity through onActivityResult with REQUEST_LOC. Other request
 * codes go to the image group. A layout-change listener on the root view compares bottom edges
 * against a third of the screen height to tell when the keyboard opens or closes.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garravex.wangwangpei.PeiService;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.PoiInfoWithFlag;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.EditLayout;
import com.garravex.wangwangpei.widget.HorizontalScrollImageGroup;

public class CreatePostTextActivity extends BaseActivity implements View.OnLayoutChangeListener {

    private EditText etText;
    private TextView tvLoc, tvLimit;
    private HorizontalScrollImageGroup scrollImageGroup;
    private PoiInfoWithFlag poi;
    private BDLocation myLoc;
    private EditLayout editLayout;

    /**
     * Request code for NearPoiActivity; onActivityResult sends every other code to the image
     * group, so the group's own codes must differ from 3.
     */
    private final int REQUEST_LOC = 3;

    private View activityRootView;
    private int screenHeight = 0;
    /**
     * A bottom-edge change larger than this third of the screen height is taken as the keyboard
     * showing or hiding.
     */
    private int keyHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window when the keyboard opens, and onLayoutChange measures that
        // change.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_post_create_text);
        initView();

        BaiduLocationManager locationManager = new BaiduLocationManager(this);
        locationManager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
            @Override
            public void OnLocationChange(BDLocation location) {
                myLoc = location;
            }

            @Override
            public void OnError() {

            }
        });
        locationManager.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and null data are ignored for both the place and the images.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_LOC:
                    poi = data.getExtras().getParcelable("poi");
                    // A null poi or one without a name leaves the current label unchanged.
                    if (poi == null || TextUtils.isEmpty(poi.getPoiInfo().name))
                        return;
                    tvLoc.setText(poi.getPoiInfo().name);
                    // A poi without a uid puts back the placeholder label, which upload treats as
                    // no address.
                    if (TextUtils.isEmpty(poi.getPoiInfo().uid))
                        tvLoc.setText("选择地点");

                    break;
                default:
                    scrollImageGroup.handleActivityResult(requestCode,resultCode,data);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The image group sees the permission result before the base class.
        scrollImageGroup.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        setRightBtn("发表");
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_left_arrow, 0, 0, 0);
        btnLeft.setOnClickListener(this);
        scrollImageGroup = (HorizontalScrollImageGroup) findViewById(R.id.scrollImageGroup);
        tvLoc = (TextView) findViewById(R.id.tvLoc);
        tvLoc.setOnClickListener(this);
        etText = (EditText) findViewById(R.id.etText);
        tvLimit = (TextView) findViewById(R.id.tvFilter);
        editLayout = new EditLayout(activity, R.id.layout_emoji);
        editLayout.setEditText(etText);
        // The length filter caps input at 200, so the counter never goes past 200 | 200.
        etText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(200)});
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvLimit.setText(etText.getText().toString().length() + " | 200");
            }
        });
        activityRootView = layout_main;
        // Default display height in pixels; for example, 1920 gives a keyHeight of 640.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        etText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus calls setIvShow(true); losing focus leaves it unchanged.
                if (hasFocus)
                    editLayout.setIvShow(true);
            }
        });
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down, if EditLayout judges the touch to be outside the input, the keyboard and
        // the emoji layout are both hidden before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (editLayout.isShouldHideInput(v, ev)) {
                MyLog.i("hide", "true");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    editLayout.setFaceLayouVisibility(View.GONE);
                    editLayout.setIvShow(false);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other events go to the window first and fall back to onTouchEvent only if nothing
        // consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLoc:
                startActivityForResult(new Intent(activity, NearPoiActivity.class).putExtra("poi", poi), REQUEST_LOC);
                break;
            case R.id.btn_title_right:
                upload();
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    private void upload() {
        String subject_text = etText.getText().toString();

        // Whitespace-only or empty text with no photos is rejected; photos alone or text alone is
        // enough.
        if ((scrollImageGroup.getPathList() == null || scrollImageGroup.getPathList().size() == 0)
                && (TextUtils.isEmpty(subject_text) || subject_text.trim().length() == 0)) {
            btnRight.setEnabled(true);
            MyToast.showText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // Here time is in milliseconds, unlike the seconds used by the voice post.
        String time = System.currentTimeMillis() + "";
        double lng = 0;
        double lat = 0;
        String address = "";
        int transform_tid = 0;
        String assessToken = UserInfoManager.getAccesstoken();

        if (myLoc != null) {
            lng = myLoc.getLongitude();
            lat = myLoc.getLatitude();
        }

        // The placeholder label means no place was chosen, so address stays empty.
        if (!"选择地点".equals(tvLoc.getText().toString()))
            address = tvLoc.getText().toString();


        // The signature is the MD5 of access token, text, transform_tid 0 and time, with a fixed
        // suffix.
        String signature = MD5.GetMD5Code(assessToken + subject_text + transform_tid + time + "API_SIGN_SECRET_PLACEHOLDER");
        Intent intent = new Intent(activity, PeiService.class);
        intent.putExtra("type", PeiService.UpLoadType.post);


        intent.putExtra("photos", scrollImageGroup.getPathList());
        intent.putExtra("subject_text", subject_text);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        intent.putExtra("address", address);
        intent.putExtra("assessToken", assessToken);
        intent.putExtra("signature", signature);
        // The activity finishes right after starting the service, so the upload result is handled
        // by the service and not by this screen.
        startService(intent);
        finish();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be nonzero, which skips the first layout pass. With keyHeight 640, a
        // bottom going from 1920 to 1100 (a drop of 820) counts as the keyboard opening, and the
        // reverse counts as it closing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            editLayout.setIvShow(true);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            editLayout.setIvShow(false);
        }
    }

}
