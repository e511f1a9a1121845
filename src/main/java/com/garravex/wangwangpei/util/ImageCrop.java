/*
 * Gets an image from the camera or the system gallery, cuts its centered square, shrinks that to
 * at most 640 px a side, writes it as JPEG to the static FilePath and passes the bitmap to the
 * listener. The owning activity must forward onActivityResult to handleActivityForResult and its
 * permission callback to handlePhotoChooseResault, since a camera request without permission only
 * asks and waits.
 */
package com.garravex.wangwangpei.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照或从相册选图, 裁成正方形保存到FilePath后回调
 */
public class ImageCrop {

	public static final int REQUEST_CAMERA = 3001;
	public static final int REQUEST_GALLERY = 3002;
	private static final int MAX_CROP_SIZE = 640;
	private static final int MAX_COMPRESS_SIZE = 1280;

	/** 最近一次裁剪结果的保存路径 */
	public static String FilePath;

	private Activity activity;
	private OnCropImageComplate listener;
	/**
	 * The file the camera app is told to write to; set on each camera launch and read when its
	 * result returns.
	 */
	private File cameraFile;
	/**
	 * Camera launch waiting on permission: REQUEST_CAMERA for the back camera, its negative for
	 * the front, 0 for none.
	 */
	private int pendingRequest;

	public interface OnCropImageComplate {
		void onComplate(Bitmap bitmap);
	}

	public ImageCrop(Activity activity) {
		this.activity = activity;
		setNewPath();
	}

	public void setListener(OnCropImageComplate listener) {
		this.listener = listener;
	}

	/**
	 * 为下一张图片生成新的保存路径
	 */
	public void setNewPath() {
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		// FilePath is static and shared by all instances; the millisecond timestamp gives each
		// call a new name, and crops keep writing to that file until this runs again.
		FilePath = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	public void ImageFromCamera() {
		openCamera(false);
	}

	public void ImageFromFrontCamera() {
		openCamera(true);
	}

	public void ImageFromContent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	private void openCamera(boolean front) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			pendingRequest = front ? -REQUEST_CAMERA : REQUEST_CAMERA;
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			return;
		}
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		if (front) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 相机权限申请结果: 允许后继续拍照
	 */
	public void handlePhotoChooseResault(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Only a granted camera request with a launch pending reopens the camera, with the facing
		// recovered from the stored sign.
		if (requestCode == REQUEST_CAMERA && pendingRequest != 0 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			boolean front = pendingRequest < 0;
			pendingRequest = 0;
			openCamera(front);
		}
	}

	public void handleActivityForResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns without calling the listener.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			Bitmap source = null;
			if (requestCode == REQUEST_CAMERA && cameraFile != null) {
				source = decode(cameraFile.getAbsolutePath(), MAX_COMPRESS_SIZE);
			} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only pass reads the size without decoding pixels; the stream is
				// reopened below because this pass consumed it.
				options.inJustDecodeBounds = true;
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				int sample = 1;
				// Doubles the sample until the long side fits 1280: a 4000 by 3000 image stops at
				// 4, decoding to about 1000 by 750.
				while (Math.max(options.outWidth, options.outHeight) / sample > MAX_COMPRESS_SIZE) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				in = activity.getContentResolver().openInputStream(data.getData());
				source = BitmapFactory.decodeStream(in, null, options);
				in.close();
			}
			if (source == null) {
				return;
			}
			// Cuts the centered square of the short side: for 1000 by 750 that is 750, offset 125
			// across and 0 down, then scaled to 640 by 640 since 750 exceeds 640.
			int size = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
			if (size > MAX_CROP_SIZE) {
				square = Bitmap.createScaledBitmap(square, MAX_CROP_SIZE, MAX_CROP_SIZE, true);
			}
			FileOutputStream out = new FileOutputStream(FilePath);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			if (listener != null) {
				listener.onComplate(square);
			}
		} catch (Exception e) {
			// Any read, decode or write error is printed and the listener is not called.
			e.printStackTrace();
		}
	}

	/**
	 * 压缩图片(长边不超过1280, JPEG 80)后存入缓存目录, 用于上传
	 */
	public static File getCompressBitmapFile(Context context, String path) {
		Bitmap bitmap = decode(path, MAX_COMPRESS_SIZE);
		if (bitmap == null) {
			// An undecodable file, or a failed write below, hands back the original path
			// unchanged.
			return new File(path);
		}
		File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return new File(path);
		}
		return file;
	}

	/**
	 * Same power-of-two downsampling as the gallery branch but read straight from the path,
	 * leaving the long side at about maxSize or less.
	 */
	private static Bitmap decode(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
