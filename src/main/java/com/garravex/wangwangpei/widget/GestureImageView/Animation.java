/*
 * Defines one step of a per-frame animation run on a GestureImageView; update returns whether
 * another frame is needed.
 */
package com.garravex.wangwangpei.widget.GestureImageView;

/**
 * 视图动画接口
 *
 */
public interface Animation {

    boolean update(GestureImageView view, long deltaTimeMillis);
}
