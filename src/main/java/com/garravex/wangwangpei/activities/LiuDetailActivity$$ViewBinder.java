/*
 * Wires the detail screen's layout views into the activity's fields and clears them again. bind
 * looks up each of fourteen IDs on the given source through the finder and casts each result to
 * its field's type. unbind sets the same fourteen fields back to null, so the two methods must
 * list the same fields. Binding has to happen after the content view is set, or the required
 * lookups find nothing.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.CustomGridView;

/**
 * Typed on the activity, so a subclass of it can use the same binder. Each field is assigned
 * directly, which needs the fields to be visible to this class and not private.
 */
public class LiuDetailActivity$$ViewBinder<T extends LiuDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair first finds a required view, which fails with the quoted field description if the
     * ID is absent from source. It then casts the view, and a view of the wrong type fails with
     * the same description. The lookups are independent, so their order does not matter.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_wang_tag, "field 'tvWangTag'");
        target.tvWangTag = finder.castView(view, R.id.tv_wang_tag, "field 'tvWangTag'");
        view = finder.findRequiredView(source, R.id.tv_wang_views, "field 'tvWangViews'");
        target.tvWangViews = finder.castView(view, R.id.tv_wang_views, "field 'tvWangViews'");
        view = finder.findRequiredView(source, R.id.tv_wang_time, "field 'tvWangTime'");
        target.tvWangTime = finder.castView(view, R.id.tv_wang_time, "field 'tvWangTime'");
        view = finder.findRequiredView(source, R.id.tv_wang_content, "field 'tvWangContent'");
        target.tvWangContent = finder.castView(view, R.id.tv_wang_content, "field 'tvWangContent'");
        view = finder.findRequiredView(source, R.id.tv_wang_grid, "field 'tvWangGrid'");
        target.tvWangGrid = finder.castView(view, R.id.tv_wang_grid, "field 'tvWangGrid'");
        view = finder.findRequiredView(source, R.id.layout_wang_button, "field 'layoutWangButton'");
        target.layoutWangButton = finder.castView(view, R.id.layout_wang_button, "field 'layoutWangButton'");
        view = finder.findRequiredView(source, R.id.lv_wang_comment, "field 'lvWangComment'");
        target.lvWangComment = finder.castView(view, R.id.lv_wang_comment, "field 'lvWangComment'");
        view = finder.findRequiredView(source, R.id.iv_wang_collect, "field 'ivWangCollect'");
        target.ivWangCollect = finder.castView(view, R.id.iv_wang_collect, "field 'ivWangCollect'");
        view = finder.findRequiredView(source, R.id.iv_wang_wang, "field 'ivWangWang'");
        target.ivWangWang = finder.castView(view, R.id.iv_wang_wang, "field 'ivWangWang'");
        view = finder.findRequiredView(source, R.id.iv_wang_share, "field 'ivWangShare'");
        target.ivWangShare = finder.castView(view, R.id.iv_wang_share, "field 'ivWangShare'");
        view = finder.findRequiredView(source, R.id.tv_wang_shake, "field 'tvWangShake'");
        target.tvWangShake = finder.castView(view, R.id.tv_wang_shake, "field 'tvWangShake'");
        view = finder.findRequiredView(source, R.id.tv_wang_bite, "field 'tvWangBite'");
        target.tvWangBite = finder.castView(view, R.id.tv_wang_bite, "field 'tvWangBite'");
        view = finder.findRequiredView(source, R.id.layout_wang_bottom, "field 'layoutWangBottom'");
        target.layoutWangBottom = finder.castView(view, R.id.layout_wang_bottom, "field 'layoutWangBottom'");
        view = finder.findRequiredView(source, R.id.tv_wang_loadmore, "field 'tvWangLoadmore'");
        target.tvWangLoadmore = finder.castView(view, R.id.tv_wang_loadmore, "field 'tvWangLoadmore'");
    }

    /**
     * Drops every reference that bind set, so the target no longer keeps the view tree reachable.
     * editLayout is left alone because bind never sets it.
     */
    @Override public void unbind(T target) {
        target.tvWangTag = null;
        target.tvWangViews = null;
        target.tvWangTime = null;
        target.tvWangContent = null;
        target.tvWangGrid = null;
        target.layoutWangButton = null;
        target.lvWangComment = null;
        target.ivWangCollect = null;
        target.ivWangWang = null;
        target.ivWangShare = null;
        target.tvWangShake = null;
        target.tvWangBite = null;
        target.layoutWangBottom = null;
        target.tvWangLoadmore = null;
    }
}
