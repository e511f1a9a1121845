/*
 * Converts dp to pixels with the display density and reads the screen width in pixels.
 */
package com.garravex.wangwangpei.util;

import android.content.Context;

/**
 * 尺寸转换工具
 */
public class DensityUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
