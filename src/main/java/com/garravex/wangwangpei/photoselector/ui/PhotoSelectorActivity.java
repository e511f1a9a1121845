/*
 * Lets the user pick images from the device's media store, up to a limit taken from the MAX extra,
 * and returns them to the caller. onCreate builds a title bar with a done button and a
 * three-column grid, then loads every image file path, newest first, into paths. Taps toggle
 * entries in selected, which feeds both the check marks and the done button's count label; the
 * done button returns selected under "photos" and finishes.
 */
package com.garravex.wangwangpei.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图，最多选 MAX 张，结果以 "photos"(ArrayList<MediaModel>) 返回
 */
public class PhotoSelectorActivity extends Activity {
    public static final String MAX = "max";

    /**
     * All image file paths in grid order; filled once at the end of onCreate.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Picks in tap order; a path is held at most once because tapping a picked path removes it.
     */
    private ArrayList<MediaModel> selected = new ArrayList<>();
    private int max;
    private TextView tvDone;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the limit is 1, giving single selection.
        max = getIntent().getIntExtra(MAX, 1);
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText("选择图片");
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(18);
        tvTitle.setPadding((int) (12 * dp), (int) (12 * dp), (int) (12 * dp), (int) (12 * dp));
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvDone = new TextView(this);
        tvDone.setTextColor(Color.WHITE);
        tvDone.setTextSize(16);
        tvDone.setPadding((int) (12 * dp), (int) (12 * dp), (int) (12 * dp), (int) (12 * dp));
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The result is sent with RESULT_OK even when nothing is picked, as an empty list.
                bundle.putSerializable("photos", selected);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        });
        bar.addView(tvDone);
        root.addView(bar);

        // Cells are squares a third of the screen width, for example 360 px on a 1080 px wide
        // screen.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // New cells hold the image as child 0 and the check mark as child 1; later binds
                // reach them by those indices, so the addView order must stay.
                if (convertView == null) {
                    FrameLayout frameLayout = new FrameLayout(PhotoSelectorActivity.this);
                    ImageView imageView = new ImageView(PhotoSelectorActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    frameLayout.addView(imageView, new FrameLayout.LayoutParams(size, size));
                    TextView tvCheck = new TextView(PhotoSelectorActivity.this);
                    tvCheck.setText("✓");
                    tvCheck.setTextColor(Color.WHITE);
                    tvCheck.setBackgroundColor(0xff33b5e5);
                    tvCheck.setPadding((int) (6 * dp), 0, (int) (6 * dp), 0);
                    frameLayout.addView(tvCheck, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                    convertView = frameLayout;
                }
                FrameLayout frameLayout = (FrameLayout) convertView;
                String path = paths.get(position);
                Glide.with(PhotoSelectorActivity.this).load(path).into((ImageView) frameLayout.getChildAt(0));
                // Set on every bind, not only on creation, because a recycled cell may still show
                // the mark of the path it held before.
                frameLayout.getChildAt(1).setVisibility(indexOf(path) >= 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                int index = indexOf(path);
                // A tap on a picked path unpicks it, a tap on an unpicked one adds it while fewer
                // than max are picked, and otherwise a toast shows the limit; with max 3 and three
                // picks, a fourth new tap only shows the toast.
                if (index >= 0) {
                    selected.remove(index);
                } else if (selected.size() < max) {
                    selected.add(new MediaModel(path));
                } else {
                    Toast.makeText(PhotoSelectorActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                }
                // Redrawing the whole grid refreshes every check mark, and the label is rewritten
                // to the new count.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Only the file path column is requested, so column 0 of each row is that path; sorting by
        // date added descending puts the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The grid was attached before the query filled the list, so the adapter must be told
        // about the loaded paths here.
        adapter.notifyDataSetChanged();
        showCount();
    }

    /**
     * Linear search by path string; returns the index in selected, or -1 when not picked.
     */
    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getOriginalPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void showCount() {
        // Shows picks over limit, for example 2/9 inside the done text.
        tvDone.setText("完成(" + selected.size() + "/" + max + ")");
    }
}
