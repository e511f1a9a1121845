/*
 * Edits one line of profile text and returns it, trimmed, as the "text" result. The "type" extra
 * picks the title, the hint and the length cap: 14 for a friendship signature (30), 15 for WeChat
 * (20), and any other value for a nickname (16). A length filter enforces the cap while a text
 * watcher keeps the "count/max" label current; Save validates the text and returns it.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

/**
 * 编辑一项文字资料并返回"text"，type: 无为昵称 14交友宣言 15微信
 */
public class UserZiliaoEditTextActivity extends BaseActivity {

    public static final int TYPE_SIGNATURE = 14;
    public static final int TYPE_WECHAT = 15;

    @Bind(R.id.edt_ziliao_text)
    EditText edtZiliaoText;
    @Bind(R.id.tv_ziliao_text_num)
    TextView tvZiliaoTextNum;

    int type;
    /**
     * Character cap used by the input filter and shown after the slash in the counter.
     */
    int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ziliao_edit_text);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        setLeftBtn("");
        setRightBtn("保存");
        if (type == TYPE_SIGNATURE) {
            setCenter("交友宣言");
            edtZiliaoText.setHint("写一句交友宣言吧(30字内)");
            maxLength = 30;
        } else if (type == TYPE_WECHAT) {
            setCenter("微信");
            edtZiliaoText.setHint("输入微信号");
            maxLength = 20;
        } else {
            setCenter("昵称");
            edtZiliaoText.setHint("写一个昵称（1-16个字）");
            maxLength = 16;
        }
        edtZiliaoText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        edtZiliaoText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText that places the starting text, so a
                // prefilled 5-character signature shows "5/30".
                tvZiliaoTextNum.setText(s.length() + "/" + maxLength);
            }
        });
        String text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            edtZiliaoText.setText(text);
            edtZiliaoText.setSelection(edtZiliaoText.getText().length());
        } else {
            // With no starting text, no change event fires, so the counter is set here.
            tvZiliaoTextNum.setText("0/" + maxLength);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnRight) {
            String content = edtZiliaoText.getText().toString().trim();
            // Only the nickname must be non-empty after trimming; a signature or WeChat entry may
            // be saved empty.
            if (type != TYPE_SIGNATURE && type != TYPE_WECHAT && TextUtils.isEmpty(content)) {
                MyToast.showText(activity, "昵称只能1-16个字组成", Toast.LENGTH_SHORT).show();
                return;
            }
            Tools.hideKeyBoard(activity, edtZiliaoText);
            setResult(RESULT_OK, new Intent().putExtra("text", content));
            finish();
        }
    }
}
