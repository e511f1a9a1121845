/*
 * Connects the view fields of UserDetail4Activity to the views of its content layout. bind looks
 * up each id in the source, casts the view to the field's declared type and assigns it. unbind
 * clears the same fields. The activity's ButterKnife.bind(this) call runs bind after
 * setContentView, so every id listed here must exist in activity_user_detail_4 by then.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

/**
 * The type parameter accepts UserDetail4Activity or any subclass, so this binder also fills the
 * inherited fields of a subclass.
 */
public class UserDetail4Activity$$ViewBinder<T extends com.garravex.wangwangpei.activities.UserDetail4Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for each id, here the activity, and target receives the views.
   * Each pair of lines first requires the id, then casts the view to the field's type. The quoted
   * text names the field in the exception thrown when the id is absent or the view has a different
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields are bound one after another in this order. The first missing id or wrong type throws
    // and stops binding, so every field after it stays unassigned.
    view = finder.findRequiredView(source, R.id.iv_user_head_avatar, "field 'ivUserHeadAvatar'");
    target.ivUserHeadAvatar = finder.castView(view, R.id.iv_user_head_avatar, "field 'ivUserHeadAvatar'");
    view = finder.findRequiredView(source, R.id.tv_single_age, "field 'tvSingleAge'");
    target.tvSingleAge = finder.castView(view, R.id.tv_single_age, "field 'tvSingleAge'");
    view = finder.findRequiredView(source, R.id.tv_single_count_t, "field 'tvSingleCountT'");
    target.tvSingleCountT = finder.castView(view, R.id.tv_single_count_t, "field 'tvSingleCountT'");
    view = finder.findRequiredView(source, R.id.tv_single_count, "field 'tvSingleCount'");
    target.tvSingleCount = finder.castView(view, R.id.tv_single_count, "field 'tvSingleCount'");
    view = finder.findRequiredView(source, R.id.tv_single_location, "field 'tvSingleLocation'");
    target.tvSingleLocation = finder.castView(view, R.id.tv_single_location, "field 'tvSingleLocation'");
    // ivUserHeadVoice gets the activity as its click listener in onCreate, and refreshView shows
    // or hides it according to is_voice.
    view = finder.findRequiredView(source, R.id.iv_user_head_voice, "field 'ivUserHeadVoice'");
    target.ivUserHeadVoice = finder.castView(view, R.id.iv_user_head_voice, "field 'ivUserHeadVoice'");
    view = finder.findRequiredView(source, R.id.layout_user_content_l, "field 'layoutUserContentL'");
    target.layoutUserContentL = finder.castView(view, R.id.layout_user_content_l, "field 'layoutUserContentL'");
    // The cast target is HorizontalListView, the declared type of gridUserPhotos. refreshView
    // later changes its layout height and sets its adapter, and both rely on this cast.
    view = finder.findRequiredView(source, R.id.grid_user_photos, "field 'gridUserPhotos'");
    target.gridUserPhotos = finder.castView(view, R.id.grid_user_photos, "field 'gridUserPhotos'");
    view = finder.findRequiredView(source, R.id.lv_user_tags, "field 'lvUserTags'");
    target.lvUserTags = finder.castView(view, R.id.lv_user_tags, "field 'lvUserTags'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment, "field 'tvPeiliaoDetailComment'");
    target.tvPeiliaoDetailComment = finder.castView(view, R.id.tv_peiliao_detail_comment, "field 'tvPeiliaoDetailComment'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_count, "field 'tvPeiliaoDetailCommentCount'");
    target.tvPeiliaoDetailCommentCount = finder.castView(view, R.id.tv_peiliao_detail_comment_count, "field 'tvPeiliaoDetailCommentCount'");
    view = finder.findRequiredView(source, R.id.tv_user_yingxiang, "field 'tvUserYingxiang'");
    target.tvUserYingxiang = finder.castView(view, R.id.tv_user_yingxiang, "field 'tvUserYingxiang'");
    view = finder.findRequiredView(source, R.id.iv_peiliao_detail_comment, "field 'ivPeiliaoDetailComment'");
    target.ivPeiliaoDetailComment = finder.castView(view, R.id.iv_peiliao_detail_comment, "field 'ivPeiliaoDetailComment'");
    view = finder.findRequiredView(source, R.id.layout_peiliao_detail_more_comment, "field 'layoutPeiliaoDetailMoreComment'");
    target.layoutPeiliaoDetailMoreComment = finder.castView(view, R.id.layout_peiliao_detail_more_comment, "field 'layoutPeiliaoDetailMoreComment'");
    view = finder.findRequiredView(source, R.id.tv_user_credit_nodata, "field 'tvUserCreditNodata'");
    target.tvUserCreditNodata = finder.castView(view, R.id.tv_user_credit_nodata, "field 'tvUserCreditNodata'");
    view = finder.findRequiredView(source, R.id.iv_peiliao_detail_comment_img, "field 'ivPeiliaoDetailCommentImg'");
    target.ivPeiliaoDetailCommentImg = finder.castView(view, R.id.iv_peiliao_detail_comment_img, "field 'ivPeiliaoDetailCommentImg'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_name, "field 'tvPeiliaoDetailCommentName'");
    target.tvPeiliaoDetailCommentName = finder.castView(view, R.id.tv_peiliao_detail_comment_name, "field 'tvPeiliaoDetailCommentName'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_time, "field 'tvPeiliaoDetailCommentTime'");
    target.tvPeiliaoDetailCommentTime = finder.castView(view, R.id.tv_peiliao_detail_comment_time, "field 'tvPeiliaoDetailCommentTime'");
    view = finder.findRequiredView(source, R.id.layout_peiliao_detail_comment_name, "field 'layoutPeiliaoDetailCommentName'");
    target.layoutPeiliaoDetailCommentName = finder.castView(view, R.id.layout_peiliao_detail_comment_name, "field 'layoutPeiliaoDetailCommentName'");
    // talkStarComment is bound as a RatingBar because refreshView calls setRating on it with the
    // latest assessment's star value.
    view = finder.findRequiredView(source, R.id.talk_star_comment, "field 'talkStarComment'");
    target.talkStarComment = finder.castView(view, R.id.talk_star_comment, "field 'talkStarComment'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_msg, "field 'tvPeiliaoDetailCommentMsg'");
    target.tvPeiliaoDetailCommentMsg = finder.castView(view, R.id.tv_peiliao_detail_comment_msg, "field 'tvPeiliaoDetailCommentMsg'");
    // llUserCredit is one of the seven views that onCreate registers for clicks. onClick tells
    // them apart by identity, so each must be bound before onCreate reaches its listener calls.
    view = finder.findRequiredView(source, R.id.ll_user_credit, "field 'llUserCredit'");
    target.llUserCredit = finder.castView(view, R.id.ll_user_credit, "field 'llUserCredit'");
    view = finder.findRequiredView(source, R.id.layout_user_content_ll, "field 'layoutUserContentLl'");
    target.layoutUserContentLl = finder.castView(view, R.id.layout_user_content_ll, "field 'layoutUserContentLl'");
    view = finder.findRequiredView(source, R.id.tv_user_edit, "field 'tvUserEdit'");
    target.tvUserEdit = finder.castView(view, R.id.tv_user_edit, "field 'tvUserEdit'");
    view = finder.findRequiredView(source, R.id.tv_user_bottom_pei, "field 'tvUserBottomPei'");
    target.tvUserBottomPei = finder.castView(view, R.id.tv_user_bottom_pei, "field 'tvUserBottomPei'");
    view = finder.findRequiredView(source, R.id.layout_user_bottom_pei, "field 'layoutUserBottomPei'");
    target.layoutUserBottomPei = finder.castView(view, R.id.layout_user_bottom_pei, "field 'layoutUserBottomPei'");
    view = finder.findRequiredView(source, R.id.tv_user_bottom_talk, "field 'tvUserBottomTalk'");
    target.tvUserBottomTalk = finder.castView(view, R.id.tv_user_bottom_talk, "field 'tvUserBottomTalk'");
    view = finder.findRequiredView(source, R.id.ll_user_bottom_talk, "field 'llUserBottomTalk'");
    target.llUserBottomTalk = finder.castView(view, R.id.ll_user_bottom_talk, "field 'llUserBottomTalk'");
    view = finder.findRequiredView(source, R.id.tv_user_bottom_pingjia, "field 'tvUserBottomPingjia'");
    target.tvUserBottomPingjia = finder.castView(view, R.id.tv_user_bottom_pingjia, "field 'tvUserBottomPingjia'");
    view = finder.findRequiredView(source, R.id.layout_user_bottom_pingjia, "field 'layoutUserBottomPingjia'");
    target.layoutUserBottomPingjia = finder.castView(view, R.id.layout_user_bottom_pingjia, "field 'layoutUserBottomPingjia'");
    // layoutUserBottom is the action bar that refreshView hides on the owner's own profile and
    // that the want-chat callbacks recolor.
    view = finder.findRequiredView(source, R.id.layout_user_bottom, "field 'layoutUserBottom'");
    target.layoutUserBottom = finder.castView(view, R.id.layout_user_bottom, "field 'layoutUserBottom'");
    view = finder.findRequiredView(source, R.id.iv_user_head_vip, "field 'ivUserHeadVip'");
    target.ivUserHeadVip = finder.castView(view, R.id.iv_user_head_vip, "field 'ivUserHeadVip'");
  }

  /**
   * Clears the same 32 fields that bind assigns, in the same order. Any code that reads them after
   * this call sees null.
   */
  @Override public void unbind(T target) {
    target.ivUserHeadAvatar = null;
    target.tvSingleAge = null;
    target.tvSingleCountT = null;
    target.tvSingleCount = null;
    target.tvSingleLocation = null;
    target.ivUserHeadVoice = null;
    target.layoutUserContentL = null;
    target.gridUserPhotos = null;
    target.lvUserTags = null;
    target.tvPeiliaoDetailComment = null;
    target.tvPeiliaoDetailCommentCount = null;
    target.tvUserYingxiang = null;
    target.ivPeiliaoDetailComment = null;
    target.layoutPeiliaoDetailMoreComment = null;
    target.tvUserCreditNodata = null;
    target.ivPeiliaoDetailCommentImg = null;
    target.tvPeiliaoDetailCommentName = null;
    target.tvPeiliaoDetailCommentTime = null;
    target.layoutPeiliaoDetailCommentName = null;
    target.talkStarComment = null;
    target.tvPeiliaoDetailCommentMsg = null;
    target.llUserCredit = null;
    target.layoutUserContentLl = null;
    target.tvUserEdit = null;
    target.tvUserBottomPei = null;
    target.layoutUserBottomPei = null;
    target.tvUserBottomTalk = null;
    target.llUserBottomTalk = null;
    target.tvUserBottomPingjia = null;
    target.layoutUserBottomPingjia = null;
    target.layoutUserBottom = null;
    target.ivUserHeadVip = null;
  }
}
