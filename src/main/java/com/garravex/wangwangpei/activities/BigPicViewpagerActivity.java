/*
 * Shows a list of image URLs as full-screen, zoomable pages, taken either from the photos of a
 * UserInfo passed under HOME or from the images of an Attach passed under ATTACH. Each page first
 * shows a small copy sized by withThumb, then swaps in the full image once it loads. A tap closes
 * the screen, and a long press offers to save the image to the gallery. When HOME is given, the
 * title-bar button deletes the current photo through a signed request, removes it from both lists
 * and rebuilds the pager. Back returns the updated UserInfo as the result.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easemob.easeui.widget.photoview.EasePhotoView;
import com.easemob.easeui.widget.photoview.PhotoViewAttacher;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Attach;
import com.garravex.wangwangpei.domain.UserInfo;
import com.garravex.wangwangpei.domain.UserInfo.UserPhotoEntity;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.ExtendedViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BigPicViewpagerActivity extends BaseActivity {
	private ExtendedViewPager mViewPager; // viewpager
	public int heightThumb;
	public int withThumb;
	private LinearLayout layoutDots; // 装点的容器
	private ImageView[] imageViews; // 点
	/**
	 * Page to open first, read from the SELLECTED extra; it defaults to 0.
	 */
	private int selected; // 默认选中
	/**
	 * URLs the adapter pages through; deletions remove from this list, so the page count follows
	 * it.
	 */
	private List<String> images = new ArrayList<String>();
	private TextView title;
	private RelativeLayout layTitle;
	private ImageView rightBtn;
	private Attach attach;
	public static final String SELLECTED = "selected";
	public static final String ATTACH = "attach";
	public static final String WITH = "with";
	public static final String HEIGHT = "height";
	public static final String HOME = "home";
	/**
	 * Non-null only in delete mode; its photo list holds entries with id 0 that have no page.
	 */
	UserInfo home;
	TouchImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		isNeedTitle = false;
		setContentView(R.layout.activity_bigpic_viewpager);
		title = (TextView) findViewById(R.id.tv_title);
		rightBtn = (ImageView) findViewById(R.id.iv_title_right);
		layTitle = (RelativeLayout) findViewById(R.id.lay_title);
		Logger.v("BigPicViewpagerActivity  onCreate");
		selected = getIntent().getIntExtra(SELLECTED, 0);
		attach = (Attach) getIntent().getSerializableExtra(ATTACH);
		home = (UserInfo) getIntent().getSerializableExtra(HOME);

		layout_title.setBackgroundColor(Color.BLACK);
		tvTitle.setTextColor(Color.WHITE);
		if (home != null) {
			// Photos with id 0 are left out of images, so pager positions are mapped to photos
			// through photoAt and imageIndex.
			for (UserPhotoEntity en : home.getPhotos()) {
				if (en.getId() != 0)
					images.add(en.getName());
			}
			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserPhotoEntity p = photoAt(mViewPager.getCurrentItem());
					if (p != null)
						delPhoto(p.getId());
				}
			});
		} else
			images = attach.getImages();
		// Default thumbnail size is 50dp converted to pixels, e.g. 100 px on a screen with density
		// 2.0; the WITH and HEIGHT extras override it.
		int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50, getResources().getDisplayMetrics());
		withThumb = getIntent().getIntExtra(WITH, with);
		heightThumb = getIntent().getIntExtra(HEIGHT, with);
		if (tintManager != null) {
			tintManager.setStatusBarTintColor(Color.BLACK);
			
		}
		mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		layoutDots = (LinearLayout) findViewById(R.id.layout_viepager_dots);
		// The title bar with its counter is shown only when there are at least two images; the dot
		// row stays hidden in both branches.
		if (images.size() > 1) {
			layTitle.setVisibility(View.VISIBLE);
			layoutDots.setVisibility(View.GONE);
		} else {
			layoutDots.setVisibility(View.GONE);
			layTitle.setVisibility(View.GONE);
		}
		setdots(selected);

		// Counter is one-based, e.g. selected 2 of 5 images reads "3/5".
		title.setText((selected + 1) + "/" + images.size());
		// 设置Adapter
		adapter = new TouchImageAdapter();
		mViewPager.setAdapter(adapter);
		// 滑动监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				setdots(position);
				title.setText((position + 1) + "/" + images.size());
				if (home != null && home.getPhotos().get(position) != null)
					rightBtn.setVisibility(View.VISIBLE);
			}
		});
		// Jumps without animation and must follow setAdapter, or there would be no pages to
		// select.
		mViewPager.setCurrentItem(selected, false);
		// The page listener does not fire for the first page shown, so the delete button is
		// revealed here for page 0.
		if (home != null && home.getPhotos().get(0) != null && selected == 0)
			rightBtn.setVisibility(View.VISIBLE);

	}

	private Dialog dialog;

	/**
	 * Reuses one loading dialog across deletions and signs the request with the access token,
	 * photo id and a timestamp in seconds.
	 */
	void delPhoto(final int pid) {
		if (dialog == null)
			dialog = DialogManager.createLoadingDialog(activity, "正在删除中...");
		dialog.show();
		// The same seconds value is sent and signed, so both must come from this one variable.
		long time = System.currentTimeMillis() / 1000;
		String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken()
				+ pid + time + "YOUR_API_SECRET");
		RetrofitManager.httpRequest(activity, RetrofitManager.getService()
						.delPhoto(UserInfoManager.getAccesstoken(), pid, time,
								signature), new TypeToken<Object>() {
				}, new Subscriber<Object>() {

				@Override
				public void onCompleted() {
					// Closing through onBackPressed once no images remain still hands the emptied
					// UserInfo back to the caller.
					dialog.dismiss();
					if (images.size() == 0)
						onBackPressed();
				}

				@Override
				public void onError(Throwable e) {
					MyToast.showText(activity, e.getMessage(),
							Toast.LENGTH_SHORT).show();
					// Routes the error through onCompleted so the dialog is dismissed, and the
					// screen is left if nothing remains.
					onCompleted();
				}

				@Override
				public void onNext(Object s) {
					List<String> sss = new ArrayList<String>();

					List<UserPhotoEntity> ps = home.getPhotos();
					// Finds the deleted photo in the full list; its page index must be computed
					// before removal, since imageIndex counts earlier entries, e.g. ids [0, 7, 9]
					// deleting 9 at i=2 gives pos 1.
					for (int i = 0, len = home.getPhotos().size(); i < len; i++) {
							if (home.getPhotos().get(i).getId() == pid) {
							int pos = imageIndex(i);
							ps.remove(i);
							images.remove(pos);
							adapter.notifyDataSetChanged();
							// Setting the adapter again makes the pager rebuild its pages; the
							// pager then clamps pos to the last page when the last image was
							// removed.
							mViewPager.setAdapter(adapter);
							mViewPager.setCurrentItem(pos, false);
							// When the removed image was the last one, pos equals the new size, so
							// the previous dot is marked.
							if (pos == images.size())
								setdots(pos - 1);
							// E.g. three images, delete pos 2: the size drops to 2, pos is beyond
							// the last index, and the title reads "2/2".
							if (pos <= images.size() - 1)
								title.setText(pos + 1 + "/" + images.size());
							else
								title.setText(pos + "/" + images.size());
							MyToast.showText(activity, "删除成功",
									Toast.LENGTH_SHORT).show();
							break;
						} else
							home.setPhotos(ps);
					}
					if (home.getPhotos().size() > 0 && home != null) {
						if (home.getPhotos().get(mViewPager.getCurrentItem()) != null) {

						}
						onCompleted();
					}
				}

			});
	}

	/**
	 * Returns the index-th photo that has a non-zero id, matching the pages in images, e.g. ids
	 * [0, 5, 8] with index 1 gives the photo with id 8; null past the end.
	 */
	private UserPhotoEntity photoAt(int index) {
		for (UserPhotoEntity en : home.getPhotos())
			if (en.getId() != 0 && index-- == 0)
				return en;
		return null;
	}

	/**
	 * Inverse of photoAt: counts the non-zero ids before photoIndex in the full list, giving that
	 * photo's page index.
	 */
	private int imageIndex(int photoIndex) {
		int n = 0;
		for (int k = 0; k < photoIndex; k++)
			if (home.getPhotos().get(k).getId() != 0)
				n++;
		return n;
	}

	@Override
	public void onBackPressed() {
		// The "home" extra carries the photo list with deletions applied.
		setResult(RESULT_OK, new Intent().putExtra("home", home));
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Rebuilds every dot on each call, so the dot count always follows the current size of images;
	 * margins are raw pixels.
	 */
	private void setdots(int position) {
		layoutDots.removeAllViews();
		imageViews = new ImageView[images.size()];
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = new ImageView(activity);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(params);

			imageViews[i] = imageView;
			if (i == position) {
				imageViews[i]
						.setBackgroundResource(R.drawable.viepager_dot_selected);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.viewpager_dot_default);
			}
			layoutDots.addView(imageViews[i]);
		}

	}

	class TouchImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			// Each page builds its own view, so the listeners below capture this page's url and
			// views.
			final String url = images.get(position);
			View view = null;
			view = LayoutInflater.from(container.getContext()).inflate(
					R.layout.big_image_view, null);
			final ImageView thumb = (ImageView) view
					.findViewById(R.id.iv_big_imag_tumb);
			final EasePhotoView image = (EasePhotoView) view
					.findViewById(R.id.iv_big_imag);
			image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					finish();

				}
			});
			// Each page keeps its own bar, so the callbacks below act on the bar of this page.
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_big_imag);
			progressBar.setVisibility(View.VISIBLE);

			// The small copy loads first and stands in while the full-size request runs.
			GlideManager.glideIntoImageView(activity,
					ImageUtil.getCustomImageUrl(url, withThumb), thumb);
			GlideManager.glideIntoImageView(activity, url, image, 0, false,
					new GlideManager.OnResoceResault() {

						@Override
						public void onResourceReady(GlideDrawable resource,
								GlideAnimation<? super GlideDrawable> glideAnimation) {
							progressBar
									.setVisibility(View.GONE);
							thumb.setVisibility(View.GONE);
							image.setImageDrawable(resource);
							image.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailed(Exception e, Drawable errorDrawable) {
							// On failure the zoomable view falls back to the small copy's URL
							// instead of staying empty.
							progressBar
									.setVisibility(View.GONE);
							thumb.setVisibility(View.GONE);
							GlideManager.glideIntoImageView(activity, ImageUtil.getCustomImageUrl(url, withThumb), image);
							image.setVisibility(View.VISIBLE);
						}
					});
			// 将视图添加进容器
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			image.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// The dialog is kept in a field so its own save listener can dismiss it.
					messageDialog = DialogManager.createMessageDialog(
							activity, "保存图片？", "保存", new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									messageDialog.dismiss();

									RequestManager rm=Glide.with(activity);
									// Overriding setResource keeps the bitmap off thumb and writes
									// it out instead: a JPEG at quality 100 in the cache dir,
									// named by the current milliseconds.
									rm.load(url).asBitmap().into(new BitmapImageViewTarget(thumb) {
										         @Override 
										         protected void setResource(Bitmap resource) {
										        	 String name = System.currentTimeMillis()+"";
									                     File f = new File(activity.getCacheDir(), name + ".jpg");
									                     try {
															f.createNewFile();
									                     ByteArrayOutputStream bos = new ByteArrayOutputStream();
									                     resource.compress(Bitmap.CompressFormat.JPEG, 100 , bos); 
									                     byte[] bitmapdata = bos.toByteArray();
									                     FileOutputStream fos = new FileOutputStream(f);
									                     fos.write(bitmapdata);
									                     fos.flush();
									                     fos.close();
														try {
															// Copies the file into the system image store under
															// the same name; a missing file is only logged.
															MediaStore.Images.Media
																	.insertImage(
																			activity.getContentResolver(),
																			f.getAbsolutePath(),
																			name, null);
														} catch (FileNotFoundException e) {
															e.printStackTrace();
														}
									                     // 最后通知图库更新
									                     activity.sendBroadcast(new Intent(
									                            	Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									                            	Uri.parse(f.getAbsolutePath())));
														MyToast.showText(activity,
																"保存成功",
																Toast.LENGTH_SHORT)
																.show();
														} catch (Throwable e) {
															MyToast.showText(activity,
																	e.getMessage(),
																	Toast.LENGTH_SHORT)
																	.show();
														}}
										});

								}
							});
					messageDialog.show();
					return false;
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are plain views, so destroying one just detaches it from the pager.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	ProgressBar progressBar;
	Dialog messageDialog;
}
