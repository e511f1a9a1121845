/*
 * Loads image URLs into ImageViews with Glide, either as they are or cropped to a circle, with
 * shared defaults: the default placeholder, a fallback error image, full disk caching and no
 * animation. The short overloads fill in defaults and forward to the two full methods. Before
 * loading, a URL may be rewritten through ImageUtil to request an image sized to the view's fixed
 * layout width and height. Optional OnResoceResault callbacks receive the same failure and success
 * events after the view itself has been updated.
 */
package com.garravex.wangwangpei.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.easemob.easeui.utils.GlideCircleTransform;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.util.ImageUtil;

public class GlideManager {

    /**
     * 图片加载结果回调
     */
    public interface OnResoceResault{
        /**
         * Called after the error drawable has been set on the view.
         */
        void onFailed(Exception e, Drawable errorDrawable);
        /**
         * Called after the loaded drawable has been set on the view.
         */
        void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation);
    }



    /**
     * 要加载的图片路径和要加载到的view ，同时自动进行了修改尺寸优化，推荐
     */
    public static void glideIntoImageView(Context mContext, String url, ImageView view) {
        // Defaults: failResourceId 0 selects the default picture, resizing is on and there is no
        // callback.
        glideIntoImageView(mContext, url, view,0,true,null);
    }

    /**
     * 要加载的图片路径和要加载到的view ，优化控制，推荐
     */
    public static void glideIntoImageView(Context mContext, String url, ImageView view, boolean needChangeSize) {
        // Lets the caller decide whether the URL is rewritten for the view size.
        glideIntoImageView(mContext, url, view,0,needChangeSize,null);
    }

    /**
     * 要加载的图片路径和要加载到的view ，自动进行了修改尺寸优化，加载失败替换图片，推荐
     */
    public static void glideIntoImageView(Context mContext, String url, ImageView view,int failResourceId ) {
        glideIntoImageView(mContext, url, view,failResourceId,true,null);
    }



    /**
     * 要加载的图片路径和要加载到的view ，可选尺寸优化，加载失败替换图片，带结果回调
     */
    public static void glideIntoImageView(Context mContext, String url, ImageView view
            , int failResourceId,boolean needChangeSize,final OnResoceResault resault ) {
        // A null view returns quietly, with no load and no callback.
        if(view==null){
            return;
        }
        // Any error while rewriting the URL is only printed; the load still runs with the URL
        // unchanged.
        try {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Rewrites only for fixed sizes. MATCH_PARENT and WRAP_CONTENT are negative, so a
            // 200x100 view qualifies and a wrap_content view does not. URLs that already hold the
            // imageView2/1/w/ segment are left alone so size parameters are not added twice.
            if (lp != null && url != null && needChangeSize && lp.width > 0 && lp.height > 0 && !url.contains("imageView2/1/w/"))
                url = ImageUtil.getCustomImageUrl(url, lp.width, lp.height);
        }catch (Throwable e){
            e.printStackTrace();
        }
        // A failResourceId of zero or below falls back to the default picture; for example, the 0
        // from the short overloads uses defalut_pic for both placeholder and error.
        Glide.with(mContext)
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.defalut_pic)
                .error(failResourceId>0?failResourceId:R.drawable.defalut_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //设置缓存
                .into(new GlideDrawableImageViewTarget(view){
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // super runs first, so the view shows the error drawable before the
                        // callback fires.
                        super.onLoadFailed(e, errorDrawable);
                        if(resault!=null){
                            resault.onFailed(e, errorDrawable);
                        }

                    }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    // super runs first, so the image is already displayed when the callback fires.
                    super.onResourceReady(resource, animation);
                        if(resault!=null){
                            resault.onResourceReady(resource, animation);
                        }
                }


            });
    }


    public static void glideIntoCircleImageView(Context mContext, String url, ImageView v) {
        glideIntoCircleImageView(mContext, url, v,0,null);
    }
    public static void glideIntoCircleImageView(Context mContext, String url, ImageView v,int failResourceId) {
        glideIntoCircleImageView(mContext, url, v,failResourceId,null);
    }
    /**
     * Unlike glideIntoImageView there is no needChangeSize flag, so a fixed-size view always gets
     * a rewritten URL.
     */
    public static void glideIntoCircleImageView(Context mContext, String url, ImageView v,
                                                int failResourceId,final OnResoceResault resault) {
        if(v==null){
            return;
        }
        try {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp != null && url != null && lp.width > 0 && lp.height > 0 && !url.contains("imageView2/1/w/"))
                url = ImageUtil.getCustomImageUrl(url, lp.width, lp.height);
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Same request as the plain version, plus GlideCircleTransform applied to the image.
        Glide.with(mContext)
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.defalut_pic)
                .error(failResourceId>0?failResourceId:R.drawable.defalut_pic)
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL) //设置缓存
                .into(new GlideDrawableImageViewTarget(v){
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if(resault!=null){
                            resault.onFailed(e, errorDrawable);
                        }
                    }
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        if(resault!=null){
                            resault.onResourceReady(resource, animation);
                        }
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                    }
                });
    }

}
