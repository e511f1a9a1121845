/*
 * Starts the image selector for a result, first asking for storage read permission when it is not
 * granted. When a request is needed, the request code and pick limit are parked in static fields,
 * and the activity's permission callback must call handlePhotoChooseResault so the selector
 * launches once access is granted.
 */
package com.garravex.wangwangpei.photoselector.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.garravex.wangwangpei.photoselector.ui.PhotoSelectorActivity;

public class CommonUtils {
    // 等待授权后再打开选图页面的参数
    private static int requestCode = -1;
    private static int maxCount;

    /**
     * 打开选图页面，结果以 "photos"(ArrayList<MediaModel>) 返回给activity的onActivityResult
     *
     * @param multiple      是否多选
     * @param selectedCount 已选的张数
     * @param maxSize       最多张数
     */
    public static void launchPhotoChooseActivity(Activity activity, int requestCode, boolean multiple, int selectedCount, int maxSize) {
        // Single selection always gets a limit of 1; multiple selection gets the remaining room,
        // so 9 allowed with 7 chosen gives 2, and 9 with 9 gives 0, where the selector refuses
        // every new pick.
        int max = multiple ? maxSize - selectedCount : 1;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            CommonUtils.requestCode = requestCode;
            CommonUtils.maxCount = max;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            return;
        }
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra(PhotoSelectorActivity.MAX, max);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 权限请求的回调，授权后打开选图页面
     */
    public static void handlePhotoChooseResault(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Callbacks for other request codes pass through; -1 means no selector launch is waiting.
        if (requestCode != CommonUtils.requestCode) {
            return;
        }
        // Cleared before the result is checked, so a later callback with the same code launches
        // nothing.
        CommonUtils.requestCode = -1;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(activity, PhotoSelectorActivity.class);
            intent.putExtra(PhotoSelectorActivity.MAX, maxCount);
            activity.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(activity, "已拒绝授权，请在系统设置中允许访问存储", Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
