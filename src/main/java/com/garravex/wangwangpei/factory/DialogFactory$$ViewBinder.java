/*
 * Implements ButterKnife's ViewBinder for DialogFactory. bind looks up five required views by id
 * in source and casts each into the matching package-private field of target. unbind nulls those
 * same fields, so it pairs with one earlier bind.
 */
package com.garravex.wangwangpei.factory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

@SuppressWarnings("ALL")
public class DialogFactory$$ViewBinder<T extends DialogFactory> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so each
        // of these ids must exist in the bound layout.
        view = (View) finder.findRequiredView(source, R.id.img_dialog_content, "field 'imgDialogContent'");
        // castView assigns the found view to the field's declared type, ImageView or TextView,
        // using the same id and description for any error.
        target.imgDialogContent = finder.castView(view, R.id.img_dialog_content, "field 'imgDialogContent'");
        view = (View) finder.findRequiredView(source, R.id.img_dialog_play, "field 'imgDialogPlay'");
        target.imgDialogPlay = finder.castView(view, R.id.img_dialog_play, "field 'imgDialogPlay'");
        view = (View) finder.findRequiredView(source, R.id.tv_dialog_content, "field 'tvDialogContent'");
        target.tvDialogContent = finder.castView(view, R.id.tv_dialog_content, "field 'tvDialogContent'");
        view = (View) finder.findRequiredView(source, R.id.tv_dialog_cancle, "field 'tvDialogCancle'");
        target.tvDialogCancle = finder.castView(view, R.id.tv_dialog_cancle, "field 'tvDialogCancle'");
        view = (View) finder.findRequiredView(source, R.id.tv_dialog_ok, "field 'tvDialogOk'");
        target.tvDialogOk = finder.castView(view, R.id.tv_dialog_ok, "field 'tvDialogOk'");
    }

    @Override public void unbind(T target) {
        // Clearing all five fields drops the target's references to the views after unbinding.
        target.imgDialogContent = null;
        target.imgDialogPlay = null;
        target.tvDialogContent = null;
        target.tvDialogCancle = null;
        target.tvDialogOk = null;
    }
}
