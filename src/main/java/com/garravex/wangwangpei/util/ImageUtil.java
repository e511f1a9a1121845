/*
 * Builds sized thumbnail URLs by appending w and h query parameters, and shows or hides a VIP
 * badge by level.
 */
package com.garravex.wangwangpei.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garravex.wangwangpei.R;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 指定宽度的缩略图地址
	 */
	public static String getCustomImageUrl(String url, int width) {
		return getCustomImageUrl(url, width, width);
	}

	/**
	 * 指定宽高的缩略图地址, 服务器按w/h参数缩放
	 */
	public static String getCustomImageUrl(String url, int width, int height) {
		if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
			return url;
		}
		// Uses & when a query already exists: a.jpg?x=1 with 200 by 100 becomes
		// a.jpg?x=1&w=200&h=100; an empty URL or a size of 0 or less returns the URL unchanged.
		return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
	}

	/**
	 * VIP标识: 等级大于0时显示
	 */
	public static void setVip(ImageView ivVip, int vipLevel) {
		if (vipLevel > 0) {
			ivVip.setImageResource(R.drawable.vip_light);
			ivVip.setVisibility(View.VISIBLE);
		} else {
			ivVip.setVisibility(View.GONE);
		}
	}
}
