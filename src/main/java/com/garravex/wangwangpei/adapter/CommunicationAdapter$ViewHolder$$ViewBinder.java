/*
 * Binds each view field of a CommunicationAdapter row holder to the matching view in the row
 * layout, and clears those fields again. bind looks up each id in source through the ButterKnife
 * finder, then casts the found view to the field's declared type. unbind sets the same nineteen
 * fields to null. The holder's constructor calls ButterKnife.bind, which is what runs bind here,
 * so every field is filled before the adapter's getView reads it.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

/**
 * The binder is generic over the holder type, so it serves CommunicationAdapter.ViewHolder or any
 * subclass. It assigns fields directly, which is why those fields must not be private in the
 * holder.
 */
public class CommunicationAdapter$ViewHolder$$ViewBinder<T extends CommunicationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for every lookup. findRequiredView raises an error when an
   * id is absent from source, and the quoted description names the field in that error. No lookup
   * depends on another, so their order carries no meaning.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This binding fills the image view that the adapter loads the circular avatar into and that
    // opens the user detail screen on click.
    view = finder.findRequiredView(source, R.id.iv_communication_item_img, "field 'ivCommunicationItemImg'");
    target.ivCommunicationItemImg = finder.castView(view, R.id.iv_communication_item_img, "field 'ivCommunicationItemImg'");
    view = finder.findRequiredView(source, R.id.tv_red_new, "field 'tvRedNew'");
    target.tvRedNew = finder.castView(view, R.id.tv_red_new, "field 'tvRedNew'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_name, "field 'tvCommunicationItemName'");
    target.tvCommunicationItemName = finder.castView(view, R.id.tv_communication_item_name, "field 'tvCommunicationItemName'");
    view = finder.findRequiredView(source, R.id.iv_communication_item_gender, "field 'ivCommunicationItemGender'");
    target.ivCommunicationItemGender = finder.castView(view, R.id.iv_communication_item_gender, "field 'ivCommunicationItemGender'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_age, "field 'tvCommunicationItemAge'");
    target.tvCommunicationItemAge = finder.castView(view, R.id.tv_communication_item_age, "field 'tvCommunicationItemAge'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_feel, "field 'tvCommunicationItemFeel'");
    target.tvCommunicationItemFeel = finder.castView(view, R.id.tv_communication_item_feel, "field 'tvCommunicationItemFeel'");
    // The channel icon fields are ImageViews even though their names begin with tv. castView
    // infers its target type from the field it is assigned to, so changing a field type in the
    // holder changes the cast here as well.
    view = finder.findRequiredView(source, R.id.tv_communication_item_mobile_img, "field 'tvCommunicationItemMobileImg'");
    target.tvCommunicationItemMobileImg = finder.castView(view, R.id.tv_communication_item_mobile_img, "field 'tvCommunicationItemMobileImg'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_mobile_ctrl, "field 'tvCommunicationItemMobileCtrl'");
    target.tvCommunicationItemMobileCtrl = finder.castView(view, R.id.tv_communication_item_mobile_ctrl, "field 'tvCommunicationItemMobileCtrl'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_mobile_num, "field 'tvCommunicationItemMobileNum'");
    target.tvCommunicationItemMobileNum = finder.castView(view, R.id.tv_communication_item_mobile_num, "field 'tvCommunicationItemMobileNum'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_weixin_img, "field 'tvCommunicationItemWeixinImg'");
    target.tvCommunicationItemWeixinImg = finder.castView(view, R.id.tv_communication_item_weixin_img, "field 'tvCommunicationItemWeixinImg'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_weixin_ctrl, "field 'tvCommunicationItemWeixinCtrl'");
    target.tvCommunicationItemWeixinCtrl = finder.castView(view, R.id.tv_communication_item_weixin_ctrl, "field 'tvCommunicationItemWeixinCtrl'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_weixin_num, "field 'tvCommunicationItemWeixinNum'");
    target.tvCommunicationItemWeixinNum = finder.castView(view, R.id.tv_communication_item_weixin_num, "field 'tvCommunicationItemWeixinNum'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_qq_img, "field 'tvCommunicationItemQqImg'");
    target.tvCommunicationItemQqImg = finder.castView(view, R.id.tv_communication_item_qq_img, "field 'tvCommunicationItemQqImg'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_qq_ctrl, "field 'tvCommunicationItemQqCtrl'");
    target.tvCommunicationItemQqCtrl = finder.castView(view, R.id.tv_communication_item_qq_ctrl, "field 'tvCommunicationItemQqCtrl'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_qq_num, "field 'tvCommunicationItemQqNum'");
    target.tvCommunicationItemQqNum = finder.castView(view, R.id.tv_communication_item_qq_num, "field 'tvCommunicationItemQqNum'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_weibo_img, "field 'tvCommunicationItemWeiboImg'");
    target.tvCommunicationItemWeiboImg = finder.castView(view, R.id.tv_communication_item_weibo_img, "field 'tvCommunicationItemWeiboImg'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_weibo_ctrl, "field 'tvCommunicationItemWeiboCtrl'");
    target.tvCommunicationItemWeiboCtrl = finder.castView(view, R.id.tv_communication_item_weibo_ctrl, "field 'tvCommunicationItemWeiboCtrl'");
    view = finder.findRequiredView(source, R.id.tv_communication_item_weibo_num, "field 'tvCommunicationItemWeiboNum'");
    target.tvCommunicationItemWeiboNum = finder.castView(view, R.id.tv_communication_item_weibo_num, "field 'tvCommunicationItemWeiboNum'");
    // The row's RelativeLayout is bound last, in the same way as the others. Its cast follows the
    // holder field's RelativeLayout type.
    view = finder.findRequiredView(source, R.id.layout_communication_item, "field 'layoutCommunicationItem'");
    target.layoutCommunicationItem = finder.castView(view, R.id.layout_communication_item, "field 'layoutCommunicationItem'");
  }

  /**
   * Only the holder's references are cleared, which lets the holder stop keeping the row's views
   * reachable. The views themselves are not detached or changed. After this runs, any code that
   * touches the holder fields gets null.
   */
  @Override public void unbind(T target) {
    target.ivCommunicationItemImg = null;
    target.tvRedNew = null;
    target.tvCommunicationItemName = null;
    target.ivCommunicationItemGender = null;
    target.tvCommunicationItemAge = null;
    target.tvCommunicationItemFeel = null;
    target.tvCommunicationItemMobileImg = null;
    target.tvCommunicationItemMobileCtrl = null;
    target.tvCommunicationItemMobileNum = null;
    target.tvCommunicationItemWeixinImg = null;
    target.tvCommunicationItemWeixinCtrl = null;
    target.tvCommunicationItemWeixinNum = null;
    target.tvCommunicationItemQqImg = null;
    target.tvCommunicationItemQqCtrl = null;
    target.tvCommunicationItemQqNum = null;
    target.tvCommunicationItemWeiboImg = null;
    target.tvCommunicationItemWeiboCtrl = null;
    target.tvCommunicationItemWeiboNum = null;
    target.layoutCommunicationItem = null;
  }
}
