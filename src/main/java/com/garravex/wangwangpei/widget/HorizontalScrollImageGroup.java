/*
 * Shows a horizontally scrolling row of picked images followed by a single reusable "+" view that
 * opens the photo chooser. The host Activity must forward its activity and permission results to
 * handleActivityResult and onRequestPermissionsResult, and chosen photos come back as MediaModel
 * objects. pathList mirrors the image views in the row. Each image opens a preview at its index,
 * and its close button removes it. The "+" view is left out once the row reaches maxSize entries
 * and is added back when an image is removed.
 */
package com.garravex.wangwangpei.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;
import com.garravex.wangwangpei.photoselector.ui.PhotoPreviewActivity;
import com.garravex.wangwangpei.photoselector.util.CommonUtils;
import com.garravex.wangwangpei.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 横向滚动显示图片控件
 */
public class HorizontalScrollImageGroup extends HorizontalScrollView {
    private LinearLayout linearLayout;
    private View addImageView;
    /**
     * Same order as the image views in the row. The list itself is handed to the preview screen
     * and to getPathList.
     */
    private ArrayList<MediaModel> pathList;
    private final int REQUEST_SELECTPHOTO = 1;

    private final int REQUEST_PREVIEW = 2;
    private Activity context;
    /**
     * Upper bound on row children, which includes the "+" view while it is shown.
     */
    private int maxSize = 6;
    public boolean isUploadImg;//是否是上传图片状态

    public HorizontalScrollImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so this view can only be inflated inside an Activity.
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
        pathList = new ArrayList<>();
        setHorizontalScrollBarEnabled(false);
        addPlusView();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    private int imageSize = 0;

    /**
     * 设置图片单位大小(以PX为单位)
     * @param size
     */
    public void setImageSize(int size) {
        // Resizes the "+" view now and stores the size for images added later. Image views already
        // in the row keep their size.
        this.imageSize = size;
        ViewGroup.LayoutParams lp = addImageView.getLayoutParams();
        lp.height = size;
        lp.width = size;
        addImageView.setLayoutParams(lp);
        ViewGroup.LayoutParams lp1 = addImageView.findViewById(R.id.ivPhoto).getLayoutParams();
        lp1.height = size;
        lp1.width = size;
        addImageView.findViewById(R.id.ivPhoto).setLayoutParams(lp1);
    }

    /**
     * 添加+图片
     */
    private void addPlusView() {
        // The "+" view is inflated once and reused, so it must be detached before it is added
        // again.
        if (addImageView == null) {
            addImageView = LayoutInflater.from(context).inflate(R.layout.imageview_post_create, null);
            if(isUploadImg) {
                ((ImageView)addImageView.findViewById(R.id.ivPhoto)).setImageResource(R.drawable.upload_img);
            }
            addImageView.findViewById(R.id.flClose).setVisibility(View.GONE);
            addImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count passed is the number of images already shown. For example, 3
                    // images plus the "+" view give 4 children, so 3.
                    CommonUtils.launchPhotoChooseActivity(context, REQUEST_SELECTPHOTO, true, linearLayout.getChildCount() - 1, maxSize);
                }
            });
        }
        linearLayout.addView(addImageView);
    }

    /**
     * 设置上传图片的状态
     */
    public void setUploadImg() {
        if(addImageView != null) {
            ((ImageView)addImageView.findViewById(R.id.ivPhoto)).setImageResource(R.drawable.upload_img);
        }
    }

    /**
     * 权限请求的回调='回调放在activiy中
     *
     * @param context
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity context,int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        CommonUtils.handlePhotoChooseResault(context,requestCode, permissions, grantResults);
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        final Activity context = this.context;
        // Only an OK result with data counts. REQUEST_PREVIEW results reach the default case and
        // are ignored.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_SELECTPHOTO:
                    if (data.getExtras() != null) {
                        List<MediaModel> photos = (List<MediaModel>) data.getExtras().getSerializable("photos");
                        if (photos != null && !photos.isEmpty()) {
                            for (MediaModel model : photos) {
                                addImageView(model);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加图片布局
     * @param model
     */
    public void addImageView(final MediaModel model) {
        // This is the scroll view's child count, which is 1 after initView, so the "+" view is
        // detached before the new image goes in.
        if(getChildCount() != 0) {
            linearLayout.removeView(addImageView);
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.imageview_post_create, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivPhoto);
        if(imageSize > 0) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = imageSize;
            lp.width = imageSize;
            imageView.setLayoutParams(lp);
        }
        Glide.with(context).load(model.getOriginalPath()).into(imageView);
        MyLog.i("path==", model.getOriginalPath());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", pathList);
                int i = 0;
                for (MediaModel modelTemp : pathList) {
                    // The position is found by identity, matching the exact MediaModel instance
                    // added here.
                    if (modelTemp == model) {
                        break;
                    }
                    i++;
                }
                bundle.putInt("position", i);
                CommonUtils.launchActivityForResult(context, PhotoPreviewActivity.class, bundle, REQUEST_PREVIEW);
            }
        });
        pathList.add(model);
        view.findViewById(R.id.flClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.removeView(view);
                pathList.remove(model);
                // The "+" view is re-added only if it is not already last, which happens when the
                // row had been full.
                if (linearLayout.getChildAt(linearLayout.getChildCount() - 1) != addImageView) {
                    addPlusView();
                }
            }
        });
        linearLayout.addView(view);
        // The "+" view returns unless the row now holds exactly maxSize children. With maxSize 6,
        // adding the sixth image leaves 6 children and no "+" view.
        if (linearLayout.getChildCount() != maxSize) {
            addPlusView();
        }

    }


    public ArrayList<MediaModel> getPathList() {
        return pathList;
    }

}
