/*
 * Full-screen pager over a list of picked images, read under "photos" with a start page under
 * "position" from the launching intent. Each page is a new ImageView filled by Glide from the
 * item's path, and tapping an image closes the activity. A label at the top center shows the
 * one-based page over the total, updated by the page-change listener and once after the start page
 * is set.
 */
package com.garravex.wangwangpei.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览已选图片，参数 "photos"(ArrayList<MediaModel>)、"position"
 */
public class PhotoPreviewActivity extends Activity {
    private List<MediaModel> photos;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list, so the pager has zero pages and the label stays
        // blank.
        photos = (ArrayList<MediaModel>) getIntent().getSerializableExtra("photos");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvIndex = new TextView(this);
        tvIndex.setTextColor(Color.WHITE);
        tvIndex.setTextSize(18);
        // 12 dp in pixels; at density 2.0 this is 24 px of padding on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tvIndex.setPadding(padding, padding, padding, padding);
        root.addView(tvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough and destroyItem can cast the key back to a View to remove
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoPreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(PhotoPreviewActivity.this).load(photos.get(position).getOriginalPath()).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The start page is applied only when it is below the list size, so a position at or past
        // the end leaves the pager on page 0.
        if (position < photos.size()) {
            viewPager.setCurrentItem(position);
        }
        // Reading the pager's actual item keeps the label right when the request was skipped, and
        // covers starts where no page-selected event fires, such as page 0.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Position 2 of 10 photos shows 3/10.
        tvIndex.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }
}
