/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** 看大图用的ImageView，点一下图片通知OnPhotoTapListener */
public class EasePhotoView extends ImageView {
	private float tapX = 0.5f;
	private float tapY = 0.5f;

	public EasePhotoView(Context context) {
		super(context);
	}

	public EasePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPhotoTapListener(final PhotoViewAttacher.OnPhotoTapListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPhotoTap(v, tapX, tapY);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			// These fractions are of the whole view, while PhotoView measures them against the
			// displayed, zoomable image.
			tapX = event.getX() / getWidth();
			tapY = event.getY() / getHeight();
		}
		return super.onTouchEvent(event);
	}
}
