/*
 * Generated ButterKnife binder that connects the views of an inflated LiuListfragment layout to
 * the fragment's fields and click methods. bind looks up six required views by id, casts the typed
 * ones, and stores each one on the target. It also attaches debounced click listeners that call
 * liu and wangActivity. unbind clears the same six fields, so the fragment holds no views after
 * its view is destroyed.
 */
package com.garravex.wangwangpei.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.ColorTextView;
import com.garravex.wangwangpei.widget.WangWebview;

public class LiuListfragment$$ViewBinder<T extends com.garravex.wangwangpei.fragments.LiuListfragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the whole bind when the id is absent, so every one of these ids
        // must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
        target.vItem = view;
        view = finder.findRequiredView(source, R.id.tv_liu, "field 'tvLiu' and method 'liu'");
        target.tvLiu = finder.castView(view, R.id.tv_liu, "field 'tvLiu'");
        // The debouncing listener drops extra clicks fired in quick succession, so a double tap on
        // the tab calls liu only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.liu();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_wang_activity, "field 'tvWangActivity' and method 'wangActivity'");
        target.tvWangActivity = finder.castView(view, R.id.tv_wang_activity, "field 'tvWangActivity'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.wangActivity();
            }
        });
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.webview_liu, "field 'webviewLiu'");
        target.webviewLiu = finder.castView(view, R.id.webview_liu, "field 'webviewLiu'");
        view = finder.findRequiredView(source, R.id.vp_liulist, "field 'vpLiulist'");
        target.vpLiulist = finder.castView(view, R.id.vp_liulist, "field 'vpLiulist'");
    }

    /**
     * The target's own methods call this when the view is torn down. Any field bound above must
     * also be cleared here.
     */
    @Override public void unbind(T target) {
        target.vItem = null;
        target.tvLiu = null;
        target.tvWangActivity = null;
        target.title = null;
        target.webviewLiu = null;
        target.vpLiulist = null;
    }
}
