/*
 * Shows the signed-in user's avatar as a full-size, center-cropped image behind the content area,
 * unless the launching intent marks the screen as OTHER. Setting the content view starts the
 * setup. It finds the title and content containers, adds the image view, and raises the title and
 * main layouts above it. It then tints black and loads the avatar into the image view without
 * blocking.
 */
package com.garravex.wangwangpei.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;

import rx.Subscriber;

public abstract class BaseWpActivity extends BaseActivity {

	/**
	 * Values of the "actType" intent extra; only OTHER skips the avatar background.
	 */
	public static final int OTHER = 0;
	public static final int WANGWANGPEI = 1;

	private String avtarImage;
	private ImageView baseImageView;

	/**
	 * A missing extra leaves -1, which is not OTHER, so the background is still built.
	 */
	protected int actType = -1; // 接收启动类型

	// 内容
	protected RelativeLayout layout_content;

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		// initView runs after super so the views it looks up already exist.
		initView();
	}

	/**
	 * 初始化背景和头像
	 */
	private void initView() {
		// 接收启动类型
		actType = getIntent().getIntExtra("actType", -1);
		if (actType == OTHER)
			return;

		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		// 设置标题和内容
		layout_content = (RelativeLayout) findViewById(R.id.layout_content);

		// 异步显示头像
		// 代码创建画面的ImageView
		baseImageView = new ImageView(activity);
		baseImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		baseImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout_content.addView(baseImageView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 把标题放到最前面
		layout_title.bringToFront();
		// The image view was added last and would draw over the title, so both layouts are moved
		// to the top of their parents' drawing order.
		layout_main.bringToFront();

		if (tintManager != null) {
			try {
				tintManager.setTintColor(Color.BLACK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		avtarImage = UserInfoManager.getUserInfo(activity).getAvatar();
		// 150 dp in pixels, e.g. 300 px at density 2.0, is the width passed to the image URL
		// helper.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				150, getResources().getDisplayMetrics());
		RetrofitManager.getAvtarImage(ImageUtil.getCustomImageUrl(avtarImage, width),
				new Subscriber<Bitmap>() {
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {}

					@Override
					public void onNext(Bitmap bitmap) {
						baseImageView.setImageDrawable(new BitmapDrawable(bitmap));
					}
				});
	}

}
