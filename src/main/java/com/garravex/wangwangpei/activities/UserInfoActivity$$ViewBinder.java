/*
 * Binds UserInfoActivity's two @Bind ImageView fields from the inflated views with ButterKnife's
 * Finder, and clears them again on unbind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field text if the id is absent, and castView
        // casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.tv_user_dot1, "field 'tvUserDot1'");
        target.tvUserDot1 = finder.castView(view, R.id.tv_user_dot1, "field 'tvUserDot1'");
        view = finder.findRequiredView(source, R.id.tv_user_dot2, "field 'tvUserDot2'");
        target.tvUserDot2 = finder.castView(view, R.id.tv_user_dot2, "field 'tvUserDot2'");
    }

    /**
     * Drops the view references so the activity no longer holds them.
     */
    @Override public void unbind(T target) {
        target.tvUserDot1 = null;
        target.tvUserDot2 = null;
    }
}
