/*
 * Shares one set of title, text, media and link through the Umeng social SDK to the SINA, WEIXIN
 * and WEIXIN_CIRCLE platforms, chosen from a bottom popup. The constructor builds one ShareAction
 * per platform and gives all three a shared callback that toasts the outcome. Each setter applies
 * its value to all three actions, so setters must run before a share is triggered. showPopwindow
 * inflates the share layout once and adds a transparent full-screen overlay behind it; item clicks
 * go to onClick, which fires the matching action and dismisses the popup.
 */
package com.garravex.wangwangpei.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.MyToast;

public class SocialShareManager implements OnClickListener {

    private Activity activity;
    private FrameLayout fbg;
    private PopupWindow pop;
    private ShareAction sina;
    private ShareAction weixin;
    private ShareAction circle;
    /**
     * Default callback that toasts success, failure or cancel with the platform name;
     * setSnsPostListener replaces it on all three actions.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyToast.showText(activity, platform + " 分享成功啦", 0).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            MyToast.showText(activity, platform + " 分享失败啦", 0).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            MyToast.showText(activity, platform + " 分享取消了", 0).show();
        }
    };


    public SocialShareManager(Activity activity) {
        this.activity = activity;
        initSocialSDK();
    }

    private void initSocialSDK() {
        sina = new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA);
        weixin = new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN);
        circle = new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        sina.setCallback(shareListener);
        weixin.setCallback(shareListener);
        circle.setCallback(shareListener);
    }

    /**
     * Each setter pushes the same value onto all three actions, so whichever platform the user
     * picks gets the same content.
     */
    public void setTitle(String title) {
        sina.withTitle(title);
        weixin.withTitle(title);
        circle.withTitle(title);
    }

    public void setContent(String content) {
        sina.withText(content);
        weixin.withText(content);
        circle.withText(content);
    }

    public void setImageUrl(String content) {
        // The URL first goes through ImageUtil.getCustomImageUrl with 100, and the result is
        // wrapped as a UMImage.
        String customImageUrl = ImageUtil.getCustomImageUrl(content, 100);
        UMImage image = new UMImage(activity, customImageUrl);
        sina.withMedia(image);
        weixin.withMedia(image);
        circle.withMedia(image);
    }

    public void setImageDrawable(int id) {
        UMImage image = new UMImage(activity, id);
        sina.withMedia(image);
        weixin.withMedia(image);
        circle.withMedia(image);
    }

    public void setImagePath(String imagePath) {
        // The file is decoded into a Bitmap when this setter is called, not when the share
        // happens.
        UMImage image = new UMImage(activity, BitmapFactory.decodeFile(imagePath));
        sina.withMedia(image);
        weixin.withMedia(image);
        circle.withMedia(image);
    }

    public void setMusic(String musicUrl, String author, String title, String thumbUrl) {
        UMusic uMusic = new UMusic(musicUrl);
        uMusic.setAuthor(author);
        uMusic.setTitle(title);
        uMusic.setThumb(thumbUrl);
        sina.withMedia(uMusic);
        weixin.withMedia(uMusic);
        circle.withMedia(uMusic);
    }

    public void setVideo(String videoUrl, String title, String thumbUrl) {
        UMVideo umVideo = new UMVideo(videoUrl);
        umVideo.setTitle(title);
        umVideo.setThumb(thumbUrl);
        sina.withMedia(umVideo);
        weixin.withMedia(umVideo);
        circle.withMedia(umVideo);
    }

    public void setTargetUrl(String targetUrl) {
        sina.withTargetUrl(targetUrl);
        weixin.withTargetUrl(targetUrl);
        circle.withTargetUrl(targetUrl);
    }

    /**
     * Stores the new listener and rebinds it on every action; without that, the actions would keep
     * the callback set in initSocialSDK.
     */
    public void setSnsPostListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
        sina.setCallback(shareListener);
        weixin.setCallback(shareListener);
        circle.setCallback(shareListener);
    }

    /**
     * The host Activity's onActivityResult must call this so the SDK can finish shares that return
     * from another app.
     */
    public void handleActivittyResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The cancel item has no case here and only reaches the dismissal below.
        switch (v.getId()) {
            case R.id.tv_share_quan:
                circle.share();
                break;
            case R.id.tv_share_weixin:
                weixin.share();
                break;
            case R.id.tv_share_weibo:
                sina.share();
                break;
        }

        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Hides the soft keyboard first; any failure, such as no focused view, is swallowed so the
     * popup still opens.
     */
    public void showPopwindow(final boolean isCanCancel, final OnDismissListener listener) {
        try {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
        }

        // The overlay and the popup are each built once and then reused, so the outside-touch
        // setting and the dismiss listener come only from the first call.
        if (this.fbg == null) {
            this.fbg = new FrameLayout(activity);
            this.fbg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.fbg.setBackgroundColor(Color.parseColor("#00000000"));
        }


        if (this.pop == null) {
            // The transparent overlay is added to the Activity window once, before the popup
            // exists; it becomes visible with the popup and is hidden again on dismiss.
            activity.getWindow().addContentView(this.fbg, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            View v = LayoutInflater.from(activity).inflate(R.layout.layout_share, null);
            this.pop = new PopupWindow(v);
            this.pop.setWidth(LayoutParams.MATCH_PARENT);
            this.pop.setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that outside touches and the back key can dismiss
            // the popup.
            this.pop.setBackgroundDrawable(new BitmapDrawable());
            this.pop.setContentView(v);
            this.pop.setFocusable(true);
            this.pop.setTouchable(true);
            this.pop.setOutsideTouchable(isCanCancel);

            v.findViewById(R.id.tv_share_quan).setOnClickListener(this);
            v.findViewById(R.id.tv_share_weixin).setOnClickListener(this);
            v.findViewById(R.id.tv_share_weibo).setOnClickListener(this);
            v.findViewById(R.id.tv_share_cancel).setOnClickListener(this);

            this.pop.update();
            this.pop.setAnimationStyle(R.style.popwin_anim_style);
            this.pop.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null)
                        listener.onDismiss();
                    if (fbg != null)
                        fbg.setVisibility(View.GONE);
                }
            });
        }

        this.fbg.setVisibility(View.VISIBLE);
        // Skips showing when the popup is already visible, so repeated calls do not open it twice.
        if (!this.pop.isShowing()) {
            try {
                this.pop.showAtLocation(activity.getWindow()
                        .getDecorView(), Gravity.BOTTOM, 0, 0);
            } catch (Throwable e) {
                this.fbg.setVisibility(View.GONE);
                if (listener != null)
                    listener.onDismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the popup with outside-touch dismissal on and no dismiss listener.
     */
    public void showPopwindow() {
        showPopwindow(true, null);
    }
}
