/*
 * Shows the upload-success layout as a screen that closes when its close button is tapped.
 * onCreate clears isNeedTitle before the base setup, sets the layout, binds the button through
 * ButterKnife and sends its clicks to this activity's onClick.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;

public class UploadSuceessActivity extends BaseActivity {

    @Bind(R.id.ibColse) ImageButton ibColse;

    @Override protected void onCreate(Bundle savedInstanceState){
        isNeedTitle = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ranking_upload_img_success);
        ButterKnife.bind(this);
        ibColse.setOnClickListener(this);
    }

    @Override public void onClick(View v){
        // Compared by reference with the bound button, so clicks from any other view do nothing.
        if(v==ibColse){
            finish();
        }
    }
}
