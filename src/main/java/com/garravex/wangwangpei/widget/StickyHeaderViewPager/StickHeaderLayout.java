package com.garravex.wangwangpei.widget.StickyHeaderViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *
 * StickHeaderLayout <br/>
 * <p>
 *  wrapper view, include head view and viewpager
 * 
 */

public abstract class StickHeaderLayout extends RelativeLayout {

	/**
	 * Only the attribute-set constructor exists, so subclasses are built by inflating them from
	 * XML.
	 */
	public StickHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


}
