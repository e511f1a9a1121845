/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.widget.photoview;

import android.view.View;

public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		/**
		 * @param x 点击处在图片宽度上的比例(0~1)
		 * @param y 点击处在图片高度上的比例(0~1)
		 */
		void onPhotoTap(View view, float x, float y);
	}
}
