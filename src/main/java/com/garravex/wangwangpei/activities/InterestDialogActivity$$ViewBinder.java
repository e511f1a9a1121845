/*
 * A ButterKnife view binder for InterestDialogActivity. bind looks up the list, refresh and submit
 * views in the layout and stores each one in the matching field of the target. unbind sets those
 * three fields back to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class InterestDialogActivity$$ViewBinder<T extends InterestDialogActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the field in its message, if the layout lacks the id;
        // castView converts the found view to the field's type.
        view = (View) finder.findRequiredView(source, R.id.lv_interest_dialog, "field 'lvInterestDialog'");
        target.lvInterestDialog = (ListView) finder.castView(view, R.id.lv_interest_dialog, "field 'lvInterestDialog'");
        view = (View) finder.findRequiredView(source, R.id.tv_interest_dialog_refresh, "field 'tvInterestDialogRefresh'");
        target.tvInterestDialogRefresh = (TextView) finder.castView(view, R.id.tv_interest_dialog_refresh, "field 'tvInterestDialogRefresh'");
        view = (View) finder.findRequiredView(source, R.id.tv_interest_dialog_submit, "field 'tvInterestDialogSubmit'");
        target.tvInterestDialogSubmit = (TextView) finder.castView(view, R.id.tv_interest_dialog_submit, "field 'tvInterestDialogSubmit'");
    }

    /**
     * Clearing the fields drops the activity's references to the views after unbinding.
     */
    @Override public void unbind(T target) {
        target.lvInterestDialog = null;
        target.tvInterestDialogRefresh = null;
        target.tvInterestDialogSubmit = null;
    }
}
