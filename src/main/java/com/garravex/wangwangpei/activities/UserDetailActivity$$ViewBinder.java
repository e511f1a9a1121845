/*
 * Attaches 60 views from the user detail screen's layout to matching fields of a
 * UserDetailActivity, and later detaches them. bind looks up each resource id in the given source
 * through ButterKnife's Finder, casts the view to the field's declared type and stores it directly
 * on the target. unbind sets those same 60 fields back to null in the same order. So bind must run
 * after the layout holding these ids is in place and before the activity reads the fields, and
 * unbind must follow once the views are no longer needed.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

/**
 * Bounding T by UserDetailActivity lets subclasses reuse this binder, because the fields are
 * inherited. The binder writes the fields directly, so each must be visible from this package;
 * making one private breaks compilation here.
 */
public class UserDetailActivity$$ViewBinder<T extends UserDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Source is whatever Finder searches, for example an Activity or a View. Every id below must
     * resolve within it, so the content view has to be set or inflated before this runs.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each value is only an intermediate between a find
        // and its cast, and nothing reads it afterwards.
        View view;
        // findRequiredView throws instead of returning null when the id is missing. The quoted
        // description, here "field 'ivUserHeadLike'", goes into that error message so the failing
        // binding can be identified.
        view = finder.findRequiredView(source, R.id.iv_user_head_like, "field 'ivUserHeadLike'");
        // castView's return type is inferred from the field it is assigned to, so the field's
        // declared class decides the cast. If the layout places a different view class at this id,
        // the cast fails and the error again names "field 'ivUserHeadLike'". The id and
        // description repeated here only feed that message; the view itself was already chosen by
        // the line above.
        target.ivUserHeadLike = finder.castView(view, R.id.iv_user_head_like, "field 'ivUserHeadLike'");
        // Each lookup starts again from source, not from the view found before it. The order of
        // these pairs only decides which missing or mismatched id is reported first.
        view = finder.findRequiredView(source, R.id.iv_user_head_avatar, "field 'ivUserHeadAvatar'");
        target.ivUserHeadAvatar = finder.castView(view, R.id.iv_user_head_avatar, "field 'ivUserHeadAvatar'");
        view = finder.findRequiredView(source, R.id.iv_user_head_voice, "field 'ivUserHeadVoice'");
        target.ivUserHeadVoice = finder.castView(view, R.id.iv_user_head_voice, "field 'ivUserHeadVoice'");
        view = finder.findRequiredView(source, R.id.tv_user_head_extras, "field 'tvUserHeadExtras'");
        target.tvUserHeadExtras = finder.castView(view, R.id.tv_user_head_extras, "field 'tvUserHeadExtras'");
        view = finder.findRequiredView(source, R.id.tv_user_likes, "field 'tvUserLikes'");
        target.tvUserLikes = finder.castView(view, R.id.tv_user_likes, "field 'tvUserLikes'");
        view = finder.findRequiredView(source, R.id.tv_user_liked, "field 'tvUserLiked'");
        target.tvUserLiked = finder.castView(view, R.id.tv_user_liked, "field 'tvUserLiked'");
        // The field's declared type must be the class of the view in the layout or one of its
        // supertypes. Changing one without the other only shows up at runtime in this cast.
        view = finder.findRequiredView(source, R.id.grid_user_photos, "field 'gridUserPhotos'");
        target.gridUserPhotos = finder.castView(view, R.id.grid_user_photos, "field 'gridUserPhotos'");
        view = finder.findRequiredView(source, R.id.iv_user_dongtai, "field 'ivUserDongtai'");
        target.ivUserDongtai = finder.castView(view, R.id.iv_user_dongtai, "field 'ivUserDongtai'");
        view = finder.findRequiredView(source, R.id.tv_user_dongtai, "field 'tvUserDongtai'");
        target.tvUserDongtai = finder.castView(view, R.id.tv_user_dongtai, "field 'tvUserDongtai'");
        view = finder.findRequiredView(source, R.id.iv_user_dongta_voice, "field 'ivUserDongtaVoice'");
        target.ivUserDongtaVoice = finder.castView(view, R.id.iv_user_dongta_voice, "field 'ivUserDongtaVoice'");
        view = finder.findRequiredView(source, R.id.tv_user_dongta_voice, "field 'tvUserDongtaVoice'");
        target.tvUserDongtaVoice = finder.castView(view, R.id.tv_user_dongta_voice, "field 'tvUserDongtaVoice'");
        // This container and the child views bound around it are all found straight from source.
        // Binding a parent does not narrow the search for later ids, so duplicate ids elsewhere in
        // the same hierarchy would make the lookup ambiguous.
        view = finder.findRequiredView(source, R.id.layout_user_content, "field 'layoutUserContent'");
        target.layoutUserContent = finder.castView(view, R.id.layout_user_content, "field 'layoutUserContent'");
        view = finder.findRequiredView(source, R.id.tv_user_bottom_talk, "field 'tvUserBottomTalk'");
        target.tvUserBottomTalk = finder.castView(view, R.id.tv_user_bottom_talk, "field 'tvUserBottomTalk'");
        view = finder.findRequiredView(source, R.id.layout_user_bottom, "field 'layoutUserBottom'");
        target.layoutUserBottom = finder.castView(view, R.id.layout_user_bottom, "field 'layoutUserBottom'");
        view = finder.findRequiredView(source, R.id.layout_user_activties, "field 'layoutUserActivties'");
        target.layoutUserActivties = finder.castView(view, R.id.layout_user_activties, "field 'layoutUserActivties'");
        view = finder.findRequiredView(source, R.id.tv_user_edit, "field 'tvUserEdit'");
        target.tvUserEdit = finder.castView(view, R.id.tv_user_edit, "field 'tvUserEdit'");
        view = finder.findRequiredView(source, R.id.tv_user_dongta_nodata, "field 'tvUserDongtaNodata'");
        target.tvUserDongtaNodata = finder.castView(view, R.id.tv_user_dongta_nodata, "field 'tvUserDongtaNodata'");
        view = finder.findRequiredView(source, R.id.iv_user_dongta_voice_leng, "field 'ivUserDongtaVoiceLeng'");
        target.ivUserDongtaVoiceLeng = finder.castView(view, R.id.iv_user_dongta_voice_leng, "field 'ivUserDongtaVoiceLeng'");
        // The ids prefixed peiliao_detail_comment must sit in the same hierarchy as the user ids.
        // If they live in a separately inflated block, that block has to be attached under source
        // before bind.
        view = finder.findRequiredView(source, R.id.iv_peiliao_detail_comment_img, "field 'ivPeiliaoDetailCommentImg'");
        target.ivPeiliaoDetailCommentImg = finder.castView(view, R.id.iv_peiliao_detail_comment_img, "field 'ivPeiliaoDetailCommentImg'");
        view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_name, "field 'tvPeiliaoDetailCommentName'");
        target.tvPeiliaoDetailCommentName = finder.castView(view, R.id.tv_peiliao_detail_comment_name, "field 'tvPeiliaoDetailCommentName'");
        view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_time, "field 'tvPeiliaoDetailCommentTime'");
        target.tvPeiliaoDetailCommentTime = finder.castView(view, R.id.tv_peiliao_detail_comment_time, "field 'tvPeiliaoDetailCommentTime'");
        // talkStarComment is bound like every other field, by id and cast alone. Nothing here
        // configures the view or its state, so that setup has to happen elsewhere after bind.
        view = finder.findRequiredView(source, R.id.talk_star_comment, "field 'talkStarComment'");
        target.talkStarComment = finder.castView(view, R.id.talk_star_comment, "field 'talkStarComment'");
        view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_msg, "field 'tvPeiliaoDetailCommentMsg'");
        target.tvPeiliaoDetailCommentMsg = finder.castView(view, R.id.tv_peiliao_detail_comment_msg, "field 'tvPeiliaoDetailCommentMsg'");
        view = finder.findRequiredView(source, R.id.tv_user_credit_nodata, "field 'tvUserCreditNodata'");
        target.tvUserCreditNodata = finder.castView(view, R.id.tv_user_credit_nodata, "field 'tvUserCreditNodata'");
        view = finder.findRequiredView(source, R.id.tv_user_bottom_pingjia, "field 'tvUserBottomPingjia'");
        target.tvUserBottomPingjia = finder.castView(view, R.id.tv_user_bottom_pingjia, "field 'tvUserBottomPingjia'");
        view = finder.findRequiredView(source, R.id.tv_user_likes_title, "field 'tvUserLikesTitle'");
        target.tvUserLikesTitle = finder.castView(view, R.id.tv_user_likes_title, "field 'tvUserLikesTitle'");
        view = finder.findRequiredView(source, R.id.tv_user_liked_title, "field 'tvUserLikedTitle'");
        target.tvUserLikedTitle = finder.castView(view, R.id.tv_user_liked_title, "field 'tvUserLikedTitle'");
        view = finder.findRequiredView(source, R.id.tv_user_cert, "field 'tvUserCert'");
        target.tvUserCert = finder.castView(view, R.id.tv_user_cert, "field 'tvUserCert'");
        view = finder.findRequiredView(source, R.id.tv_user_vip, "field 'tvUserVip'");
        target.tvUserVip = finder.castView(view, R.id.tv_user_vip, "field 'tvUserVip'");
        // layoutUserHead and layoutUserHeadFour are distinct ids with their own fields. Renaming
        // one in the layout requires changing both the id and the description in its pair.
        view = finder.findRequiredView(source, R.id.layout_user_head, "field 'layoutUserHead'");
        target.layoutUserHead = finder.castView(view, R.id.layout_user_head, "field 'layoutUserHead'");
        view = finder.findRequiredView(source, R.id.tv_user_request, "field 'tvUserRequest'");
        target.tvUserRequest = finder.castView(view, R.id.tv_user_request, "field 'tvUserRequest'");
        view = finder.findRequiredView(source, R.id.layout_user_head_four, "field 'layoutUserHeadFour'");
        target.layoutUserHeadFour = finder.castView(view, R.id.layout_user_head_four, "field 'layoutUserHeadFour'");
        view = finder.findRequiredView(source, R.id.tv_user_head_id, "field 'tvUserHeadId'");
        target.tvUserHeadId = finder.castView(view, R.id.tv_user_head_id, "field 'tvUserHeadId'");
        view = finder.findRequiredView(source, R.id.tv_user_head_sex, "field 'tvUserHeadSex'");
        target.tvUserHeadSex = finder.castView(view, R.id.tv_user_head_sex, "field 'tvUserHeadSex'");
        view = finder.findRequiredView(source, R.id.tv_user_head_job, "field 'tvUserHeadJob'");
        target.tvUserHeadJob = finder.castView(view, R.id.tv_user_head_job, "field 'tvUserHeadJob'");
        view = finder.findRequiredView(source, R.id.tv_user_head_addr, "field 'tvUserHeadAddr'");
        target.tvUserHeadAddr = finder.castView(view, R.id.tv_user_head_addr, "field 'tvUserHeadAddr'");
        view = finder.findRequiredView(source, R.id.tv_user_head_region, "field 'tvUserHeadRegion'");
        target.tvUserHeadRegion = finder.castView(view, R.id.tv_user_head_region, "field 'tvUserHeadRegion'");
        view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment, "field 'tvPeiliaoDetailComment'");
        target.tvPeiliaoDetailComment = finder.castView(view, R.id.tv_peiliao_detail_comment, "field 'tvPeiliaoDetailComment'");
        view = finder.findRequiredView(source, R.id.tv_user_yingxiang, "field 'tvUserYingxiang'");
        target.tvUserYingxiang = finder.castView(view, R.id.tv_user_yingxiang, "field 'tvUserYingxiang'");
        view = finder.findRequiredView(source, R.id.iv_peiliao_detail_comment, "field 'ivPeiliaoDetailComment'");
        target.ivPeiliaoDetailComment = finder.castView(view, R.id.iv_peiliao_detail_comment, "field 'ivPeiliaoDetailComment'");
        view = finder.findRequiredView(source, R.id.layout_peiliao_detail_more_comment, "field 'layoutPeiliaoDetailMoreComment'");
        target.layoutPeiliaoDetailMoreComment = finder.castView(view, R.id.layout_peiliao_detail_more_comment, "field 'layoutPeiliaoDetailMoreComment'");
        view = finder.findRequiredView(source, R.id.layout_peiliao_detail_comment_name, "field 'layoutPeiliaoDetailCommentName'");
        target.layoutPeiliaoDetailCommentName = finder.castView(view, R.id.layout_peiliao_detail_comment_name, "field 'layoutPeiliaoDetailCommentName'");
        // As in every pair, the assignment runs only after both the lookup and the cast succeed.
        // If either throws, every field above this point is already set and every field below
        // keeps its earlier value, usually null.
        view = finder.findRequiredView(source, R.id.ll_user_credit, "field 'llUserCredit'");
        target.llUserCredit = finder.castView(view, R.id.ll_user_credit, "field 'llUserCredit'");
        view = finder.findRequiredView(source, R.id.layout_user_content_ll, "field 'layoutUserContentLl'");
        target.layoutUserContentLl = finder.castView(view, R.id.layout_user_content_ll, "field 'layoutUserContentLl'");
        view = finder.findRequiredView(source, R.id.tv_user_info_rate, "field 'tvUserInfoRate'");
        target.tvUserInfoRate = finder.castView(view, R.id.tv_user_info_rate, "field 'tvUserInfoRate'");
        view = finder.findRequiredView(source, R.id.v_user_info_arrow, "field 'vUserInfoArrow'");
        target.vUserInfoArrow = finder.castView(view, R.id.v_user_info_arrow, "field 'vUserInfoArrow'");
        view = finder.findRequiredView(source, R.id.ll_user_bottom_talk, "field 'llUserBottomTalk'");
        target.llUserBottomTalk = finder.castView(view, R.id.ll_user_bottom_talk, "field 'llUserBottomTalk'");
        view = finder.findRequiredView(source, R.id.tv_user_bottom_pei, "field 'tvUserBottomPei'");
        target.tvUserBottomPei = finder.castView(view, R.id.tv_user_bottom_pei, "field 'tvUserBottomPei'");
        // The same rule holds here: this field's class must match the view at fl_user_head_like,
        // or the cast fails naming "field 'flUserHeadLike'".
        view = finder.findRequiredView(source, R.id.fl_user_head_like, "field 'flUserHeadLike'");
        target.flUserHeadLike = finder.castView(view, R.id.fl_user_head_like, "field 'flUserHeadLike'");
        view = finder.findRequiredView(source, R.id.tv_user_dongtai_title, "field 'tvUserDongtaiTitle'");
        target.tvUserDongtaiTitle = finder.castView(view, R.id.tv_user_dongtai_title, "field 'tvUserDongtaiTitle'");
        view = finder.findRequiredView(source, R.id.iv_user_arrow, "field 'ivUserArrow'");
        target.ivUserArrow = finder.castView(view, R.id.iv_user_arrow, "field 'ivUserArrow'");
        view = finder.findRequiredView(source, R.id.layout_user_info, "field 'layoutUserInfo'");
        target.layoutUserInfo = finder.castView(view, R.id.layout_user_info, "field 'layoutUserInfo'");
        view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_count, "field 'tvPeiliaoDetailCommentCount'");
        target.tvPeiliaoDetailCommentCount = finder.castView(view, R.id.tv_peiliao_detail_comment_count, "field 'tvPeiliaoDetailCommentCount'");
        view = finder.findRequiredView(source, R.id.tv_user_info_count, "field 'tvUserInfoCount'");
        target.tvUserInfoCount = finder.castView(view, R.id.tv_user_info_count, "field 'tvUserInfoCount'");
        view = finder.findRequiredView(source, R.id.tv_user_ask, "field 'tvUserAsk'");
        target.tvUserAsk = finder.castView(view, R.id.tv_user_ask, "field 'tvUserAsk'");
        view = finder.findRequiredView(source, R.id.v_user_ask_arrow, "field 'vUserAskArrow'");
        target.vUserAskArrow = finder.castView(view, R.id.v_user_ask_arrow, "field 'vUserAskArrow'");
        view = finder.findRequiredView(source, R.id.layout_user_ask, "field 'layoutUserAsk'");
        target.layoutUserAsk = finder.castView(view, R.id.layout_user_ask, "field 'layoutUserAsk'");
        view = finder.findRequiredView(source, R.id.layout_user_bottom_pei, "field 'layoutUserBottomPei'");
        target.layoutUserBottomPei = finder.castView(view, R.id.layout_user_bottom_pei, "field 'layoutUserBottomPei'");
        view = finder.findRequiredView(source, R.id.layout_user_bottom_pingjia, "field 'layoutUserBottomPingjia'");
        target.layoutUserBottomPingjia = finder.castView(view, R.id.layout_user_bottom_pingjia, "field 'layoutUserBottomPingjia'");
        // This is the last binding. When bind returns normally, all 60 fields hold views from
        // source. No click or other listener is registered anywhere in bind, so event handling has
        // to be attached by other code.
        view = finder.findRequiredView(source, R.id.iv_user_dangan_new, "field 'ivUserDanganNew'");
        target.ivUserDanganNew = finder.castView(view, R.id.iv_user_dangan_new, "field 'ivUserDanganNew'");
    }

    /**
     * unbind only drops the activity's references. It does not remove, hide or otherwise touch the
     * views, and it does not read source, so it works even after the layout is gone.
     */
    @Override
    public void unbind(T target) {
        // Clearing these references lets the views and their context be collected while the target
        // object is still held. The order of the assignments does not matter, since each one is
        // independent.
        target.ivUserHeadLike = null;
        target.ivUserHeadAvatar = null;
        target.ivUserHeadVoice = null;
        target.tvUserHeadExtras = null;
        target.tvUserLikes = null;
        target.tvUserLiked = null;
        target.gridUserPhotos = null;
        target.ivUserDongtai = null;
        target.tvUserDongtai = null;
        target.ivUserDongtaVoice = null;
        target.tvUserDongtaVoice = null;
        target.layoutUserContent = null;
        target.tvUserBottomTalk = null;
        target.layoutUserBottom = null;
        target.layoutUserActivties = null;
        target.tvUserEdit = null;
        target.tvUserDongtaNodata = null;
        target.ivUserDongtaVoiceLeng = null;
        target.ivPeiliaoDetailCommentImg = null;
        target.tvPeiliaoDetailCommentName = null;
        target.tvPeiliaoDetailCommentTime = null;
        target.talkStarComment = null;
        target.tvPeiliaoDetailCommentMsg = null;
        target.tvUserCreditNodata = null;
        target.tvUserBottomPingjia = null;
        target.tvUserLikesTitle = null;
        target.tvUserLikedTitle = null;
        target.tvUserCert = null;
        target.tvUserVip = null;
        // Containers and their children are cleared separately. Clearing a parent field does not
        // clear a child field, so each of the 60 fields needs its own line.
        target.layoutUserHead = null;
        target.tvUserRequest = null;
        target.layoutUserHeadFour = null;
        target.tvUserHeadId = null;
        target.tvUserHeadSex = null;
        target.tvUserHeadJob = null;
        target.tvUserHeadAddr = null;
        target.tvUserHeadRegion = null;
        target.tvPeiliaoDetailComment = null;
        target.tvUserYingxiang = null;
        target.ivPeiliaoDetailComment = null;
        target.layoutPeiliaoDetailMoreComment = null;
        target.layoutPeiliaoDetailCommentName = null;
        target.llUserCredit = null;
        target.layoutUserContentLl = null;
        target.tvUserInfoRate = null;
        target.vUserInfoArrow = null;
        target.llUserBottomTalk = null;
        target.tvUserBottomPei = null;
        target.flUserHeadLike = null;
        target.tvUserDongtaiTitle = null;
        target.ivUserArrow = null;
        target.layoutUserInfo = null;
        target.tvPeiliaoDetailCommentCount = null;
        target.tvUserInfoCount = null;
        target.tvUserAsk = null;
        target.vUserAskArrow = null;
        target.layoutUserAsk = null;
        target.layoutUserBottomPei = null;
        target.layoutUserBottomPingjia = null;
        // After this point every bound field reads as null. Any callback or delayed task that
        // touches these fields after unbind must handle null, and calling bind again reassigns all
        // of them from a fresh source.
        target.ivUserDanganNew = null;
    }
}
