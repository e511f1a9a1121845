/*
 * Binds the nineteen child views of one anonymous-chat list row to the matching fields of an
 * AnonymousChatListAdapter.ViewHolder, and clears them again. bind looks up each view by its
 * resource id inside source through the ButterKnife Finder, casts it to the field's declared type
 * and stores it on the target. unbind sets the same nineteen fields back to null. The view ids
 * used here must stay in step with the @Bind annotations on the holder and with the row layout
 * that the adapter inflates.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

/**
 * T may be ViewHolder or any subclass of it, so one binder serves every holder type that has these
 * fields; the fields must be package-visible because they are assigned from outside the holder.
 */
public class AnonymousChatListAdapter$ViewHolder$$ViewBinder<T extends AnonymousChatListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled in two steps: findRequiredView fails with an error naming the quoted
   * field if the id is missing from source, and castView fails if the view found is not of the
   * field's type. So a layout change that drops or retypes a view surfaces here when the row is
   * bound, not later when the adapter touches the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar and its cover overlay are both RoundedImageView fields, so the views with these
    // ids in the layout must be that widget or a subclass of it.
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_item_img, "field 'ivAnonymousChatItemImg'");
    target.ivAnonymousChatItemImg = (RoundedImageView) finder.castView(view, R.id.iv_anonymous_chat_item_img, "field 'ivAnonymousChatItemImg'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_item_cover_img, "field 'ivAnonymousChatItemCoverImg'");
    target.ivAnonymousChatItemCoverImg = (RoundedImageView) finder.castView(view, R.id.iv_anonymous_chat_item_cover_img, "field 'ivAnonymousChatItemCoverImg'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_red, "field 'tvAnonymousChatItemRed'");
    target.tvAnonymousChatItemRed = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_red, "field 'tvAnonymousChatItemRed'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_item_gender, "field 'ivAnonymousChatItemGender'");
    target.ivAnonymousChatItemGender = (ImageView) finder.castView(view, R.id.iv_anonymous_chat_item_gender, "field 'ivAnonymousChatItemGender'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_age, "field 'tvAnonymousChatItemAge'");
    target.tvAnonymousChatItemAge = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_age, "field 'tvAnonymousChatItemAge'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_single, "field 'tvAnonymousChatItemSingle'");
    target.tvAnonymousChatItemSingle = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_single, "field 'tvAnonymousChatItemSingle'");
    // The three container fields are cast to the concrete layout classes the holder declares,
    // LinearLayout or RelativeLayout; changing the container type in the layout XML requires
    // changing the field type too.
    view = finder.findRequiredView(source, R.id.layout_anonymous_chat_item_data, "field 'layoutAnonymousChatItemData'");
    target.layoutAnonymousChatItemData = (LinearLayout) finder.castView(view, R.id.layout_anonymous_chat_item_data, "field 'layoutAnonymousChatItemData'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_static, "field 'tvAnonymousChatItemStatic'");
    target.tvAnonymousChatItemStatic = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_static, "field 'tvAnonymousChatItemStatic'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_topic, "field 'tvAnonymousChatItemTopic'");
    target.tvAnonymousChatItemTopic = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_topic, "field 'tvAnonymousChatItemTopic'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_time, "field 'tvAnonymousChatItemTime'");
    target.tvAnonymousChatItemTime = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_time, "field 'tvAnonymousChatItemTime'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_distance, "field 'tvAnonymousChatItemDistance'");
    target.tvAnonymousChatItemDistance = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_distance, "field 'tvAnonymousChatItemDistance'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_item_lock, "field 'ivAnonymousChatItemLock'");
    target.ivAnonymousChatItemLock = (ImageView) finder.castView(view, R.id.iv_anonymous_chat_item_lock, "field 'ivAnonymousChatItemLock'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_item_vip, "field 'ivAnonymousChatItemVip'");
    target.ivAnonymousChatItemVip = (ImageView) finder.castView(view, R.id.iv_anonymous_chat_item_vip, "field 'ivAnonymousChatItemVip'");
    view = finder.findRequiredView(source, R.id.layout_anonymous_chat_item_content, "field 'layoutAnonymousChatItemContent'");
    target.layoutAnonymousChatItemContent = (RelativeLayout) finder.castView(view, R.id.layout_anonymous_chat_item_content, "field 'layoutAnonymousChatItemContent'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_left, "field 'tvAnonymousChatItemLeft'");
    target.tvAnonymousChatItemLeft = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_left, "field 'tvAnonymousChatItemLeft'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_right, "field 'tvAnonymousChatItemRight'");
    target.tvAnonymousChatItemRight = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_right, "field 'tvAnonymousChatItemRight'");
    view = finder.findRequiredView(source, R.id.layout_anonymous_chat_item_bottom, "field 'layoutAnonymousChatItemBottom'");
    target.layoutAnonymousChatItemBottom = (LinearLayout) finder.castView(view, R.id.layout_anonymous_chat_item_bottom, "field 'layoutAnonymousChatItemBottom'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_center, "field 'tvAnonymousChatItemCenter'");
    target.tvAnonymousChatItemCenter = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_center, "field 'tvAnonymousChatItemCenter'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_item_dialog, "field 'tvAnonymousChatItemDialog'");
    target.tvAnonymousChatItemDialog = (TextView) finder.castView(view, R.id.tv_anonymous_chat_item_dialog, "field 'tvAnonymousChatItemDialog'");
  }

  /**
   * Releases the holder's references to the row's views by nulling each field that bind set; after
   * this the adapter must not use the holder until it is bound again.
   */
  @Override public void unbind(T target) {
    target.ivAnonymousChatItemImg = null;
    target.ivAnonymousChatItemCoverImg = null;
    target.tvAnonymousChatItemRed = null;
    target.ivAnonymousChatItemGender = null;
    target.tvAnonymousChatItemAge = null;
    target.tvAnonymousChatItemSingle = null;
    target.layoutAnonymousChatItemData = null;
    target.tvAnonymousChatItemStatic = null;
    target.tvAnonymousChatItemTopic = null;
    target.tvAnonymousChatItemTime = null;
    target.tvAnonymousChatItemDistance = null;
    target.ivAnonymousChatItemLock = null;
    target.ivAnonymousChatItemVip = null;
    target.layoutAnonymousChatItemContent = null;
    target.tvAnonymousChatItemLeft = null;
    target.tvAnonymousChatItemRight = null;
    target.layoutAnonymousChatItemBottom = null;
    target.tvAnonymousChatItemCenter = null;
    target.tvAnonymousChatItemDialog = null;
  }
}
