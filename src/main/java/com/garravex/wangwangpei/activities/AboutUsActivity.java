/*
 * Shows three contact lines, each filled from an HTML string template, and copies the bare value
 * behind a line to the clipboard when that line is long-pressed. initView renders the lines and
 * registers this activity as their long-click listener; onLongClick maps the pressed view's id
 * back to the value's resource.
 */
package com.garravex.wangwangpei.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.util.MyToast;

/**
 * Project:wangwangpei
 * Package:com.garravex.wangwangpei.activities
 * Description: 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnLongClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about_us);
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        setCenter("关于我们");
        setLeftBtn("");
        TextView tvWeixin = (TextView) this.findViewById(R.id.tvWeixin);
        TextView tvQQ = (TextView) this.findViewById(R.id.tvQQ);
        TextView tvEmail = (TextView) this.findViewById(R.id.tvEmail);
        // Each template resource takes the bare value as its format argument, and Html.fromHtml
        // renders the markup of the result; only the bare value is copied later.
        tvWeixin.setText(Html.fromHtml(getResources().getString(R.string.weixin, getResources().getString(R.string.weixingongzhonghao))));
        tvQQ.setText(Html.fromHtml(getResources().getString(R.string.qq, getResources().getString(R.string.qqqunhao))));
        tvEmail.setText(Html.fromHtml(getResources().getString(R.string.email, getResources().getString(R.string.emailhao))));
        // All three views share this listener, so onLongClick tells them apart by view id.
        tvWeixin.setOnLongClickListener(this);
        tvQQ.setOnLongClickListener(this);
        tvEmail.setOnLongClickListener(this);
    }

    /**
     * Only the left title button's id is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                this.finish();
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Stays 0 for any unlisted view id, and 0 is never a valid resource id, so the copy step
        // below is skipped.
        int resourse = 0;
        switch (v.getId()) {
            case R.id.tvWeixin:
                resourse = R.string.weixingongzhonghao;
                break;
            case R.id.tvQQ:
                resourse = R.string.qqqunhao;
                break;
            case R.id.tvEmail:
                resourse = R.string.emailhao;
                break;
        }
        if (resourse != 0) {
            // The copied text is the plain value resource, without the template text around it.
            String text = getResources().getString(resourse);
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, text));
            MyToast.showText(activity, "复制成功", Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
