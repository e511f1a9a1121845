/*
 * Uploads the photos chosen by the user in the background, then either publishes a post with the
 * returned attachment ids or adds those ids to the user's album. onStartCommand reads the "type"
 * extra and dispatches to one of two paths. Both paths fill the aid array by calling uploadPic
 * over and over. Each round compresses the photo at index num, fetches an upload token, sends the
 * file, stores the returned aid and calls uploadPic again. When num reaches aid.length, submit or
 * uploadProfile sends the final request; fields carry this state between asynchronous callbacks,
 * and every notification shares id 101.
 */
package com.garravex.wangwangpei;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PeiService extends Service{
    /**
     * Photos from the start intent; num selects the one to upload next.
     */
    private ArrayList<MediaModel> photos;
    /**
     * One slot per photo, filled in upload order; null for a text-only post, and submit passes it
     * as is.
     */
    private String[] aid ;
    private String subject_text ;
    private String time;
    private double lng ;
    private double lat;
    private String address ;
    private int transform_tid;
    private String assessToken;
    private String signature;
    /**
     * Index of the next photo and count of finished uploads; set to -1 after most failures so a
     * later uploadPic call returns at once.
     */
    private int num = 0;
    private int with;
    private int height;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Time of the last notification, used to keep lights and vibration from firing on
     * notifications less than 3000 ms apart.
     */
    private long lastestNoticeTime = 0;
    public enum UpLoadType{
        post ,
        gallery
    }

    /**
     * Kept in a field because uploadPic reads it after all uploads to choose between uploadProfile
     * and submit.
     */
    private UpLoadType type ;
    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here; onDestroy clears it, and the delayed cancel threads check for null
        // before using it.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent; nothing is uploaded then.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        type = (UpLoadType) intent.getSerializableExtra("type");
        if(type == null){
            return super.onStartCommand(intent, flags, startId);
        }
        switch (type){
            case gallery:
                uploadGallery(intent);
                break;
            case post:
                uploadPost(intent);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadGallery(Intent intent){
        // With a missing or empty list there is nothing to add to the album, so no notification or
        // request is made.
        photos = (ArrayList<MediaModel>) intent.getSerializableExtra("photos");
        if(photos == null || photos.size() == 0){
            return;
        }
        aid = new String[photos.size()];
        // Reset so uploadPic begins at the first photo.
        num = 0;
        // autoCancel is true, so this progress notice is cleared after 3 s by its own thread.
        showNotification(this, "上传图片中...", false,true );

        uploadPic();
    }

    private void uploadPost(Intent intent){
        photos = (ArrayList<MediaModel>) intent.getSerializableExtra("photos");
        subject_text = intent.getStringExtra("subject_text");
        // Milliseconds as text; the same string goes into the signature and into submit, while the
        // token and album requests use seconds.
        time = System.currentTimeMillis()+"";
        lng = intent.getDoubleExtra("lng", 0);
        lat = intent.getDoubleExtra("lat", 0);
        address = intent.getStringExtra("address");
        transform_tid = 0;
        assessToken = UserInfoManager.getAccesstoken();
        // MD5 of token, text, transform_tid, time and key concatenated in that order; submit later
        // receives these same values unchanged.
        signature = MD5.GetMD5Code(assessToken+subject_text+ transform_tid+time+"YOUR_SIGN_KEY");
        // Text-only post: no uploads, so the request is sent at once with aid null.
        if(photos == null || photos.size() == 0){
            aid =null;
            submit(subject_text, time, 1, lng, lat, address, transform_tid, assessToken, signature);
            return;
        }
        aid = new String[photos.size()];
        num = 0;
        uploadPic();
    }

    private void uploadPic(){
        // Stops the chain once a failure has set num to -1.
        if(num == -1){
            return;
        }
        // 判断是否全传完了
        if (num == aid.length) {
            if(type == UpLoadType.gallery){
                uploadProfile();
            }else{
                submit(subject_text, time, 1, lng, lat, address, transform_tid, assessToken, signature);
            }
            return;
        }
        // Compression runs on an IO thread; the resulting file is handled on the main thread.
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                MediaModel mediaModel = photos.get(num);
                subscriber.onNext(ImageCrop.getCompressBitmapFile(PeiService.this, mediaModel.getOriginalPath()));
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<File>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                // A compression error notifies, broadcasts and stops the service.
                showNotification(PeiService.this, "上传图片失败", true, false);
                sendBroadCast();
                stop();
            }

            @Override
            public void onNext(final File file) {
                // Unix time in seconds, as text.
                String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
                String sign_type = "3";
                String uid = String.valueOf(UserInfoManager.getUserInfo(PeiService.this).getUid());
                //生成sign
                String sign = MD5.GetMD5Code(time + sign_type + uid + "YOUR_SIGN_KEY");
                RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(time, uid, sign_type, sign), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Marks failure so any pending uploadPic call returns.
                        num = -1;
                        showNotification(PeiService.this, "上传图片失败", true, false);
                        sendBroadCast();
                        stop();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any code other than 200 shows the server message as a toast instead
                            // of a notification.
                            if (jsonObject.getInt("code") != 200) {
                                MyToast.showText(PeiService.this, jsonObject.getString("message"), 0).show();
                                num = -1;
                                sendBroadCast();
                                stop();
                            } else {
                                String uptoken = jsonObject.getJSONObject("data").getString("uptoken");
                                UploadManager uploadManager = new UploadManager();
                                // Object key is uid, underscore and current milliseconds, with
                                // .jpg or .png copied from the compressed file name; other names
                                // get no extension.
                                String upLoadName = UserInfoManager.getUserInfo(PeiService.this).getUid() + "_" + System.currentTimeMillis();
                                if (file.getName().endsWith("jpg"))
                                    upLoadName = upLoadName + ".jpg";
                                else if (file.getName().endsWith("png"))
                                    upLoadName = upLoadName + ".png";
                                // The last argument, null, passes no extra upload options.
                                uploadManager.put(file, upLoadName, uptoken, new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                                try {
                                                    JSONObject jsonObject = response.getJSONObject("data");
                                                    // Stores the aid in slot num, then increments num so
                                                    // the next call moves to the next photo; a null
                                                    // response or missing "data" throws into the catch
                                                    // below.
                                                    aid[num++] = jsonObject.getString("aid");
                                                    // Decoded only to record width and height of the
                                                    // uploaded image.
                                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                                    with = bitmap.getWidth();
                                                    height = bitmap.getHeight();
                                                    // Continues the chain with the next photo or the
                                                    // final request.
                                                    uploadPic();
                                                    bitmap.recycle();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    num = -1;
                                                    showNotification(PeiService.this, "上传图片失败", true, false);
                                                    sendBroadCast();
                                                    stop();
                                                }
                                            }
                                        }, null
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            num = -1;
                            showNotification(PeiService.this, "上传图片失败", true, false);
                            sendBroadCast();
                            stop();
                        }
                    }
                });
            }
        });

    }

    /**
     * Parameters shadow the fields of the same names; aid is read from the field directly, and the
     * city comes from the stored user info.
     */
    private void submit(final String subject_text, String time, int isSend, double lng, double lat, String address, int transform_tid, String assessToken, String signature){
        RetrofitManager.httpRequest(RetrofitManager.getService().sendTextPost(assessToken, subject_text, transform_tid,
                isSend, aid, lng, lat, address, UserInfoManager.getUserInfo(this).getCity_name(), time, signature), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                // A network error notifies and stops without a broadcast, unlike the upload
                // failures.
                showNotification(PeiService.this, "发表汪汪圈失败,请重试", true, false);
                stop();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") != 200) {
                        // Server rejection appends its message to the failure text.
                        showNotification(PeiService.this, "发表汪汪圈失败,请重试"+jsonObject.getString("message"), true, false);
                    } else {
                        showNotification(PeiService.this, "发表汪汪圈成功", false, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNotification(PeiService.this, "发表汪汪圈失败,请重试", true, false);
                }
                // Reached for success, rejection and parse errors alike.
                stop();
            }
        });
    }

    private void sendBroadCast(){
        // Sent after album uploads end, success or failure, and after upload failures in either
        // mode.
        Intent intent = new Intent("com.garravex.broadcast.myGallery");
        sendBroadcast(intent);
    }

    private void uploadProfile(){
        // Seconds, unlike the millisecond time used for posts.
        final long time = System.currentTimeMillis()/1000;
        String aids = "";
        // Joins the ids with commas, e.g. ["a","b","c"] becomes "a,b,c".
        for (int i=0; i<aid.length; i++){
            if(i== aid.length-1)
                aids+= aid[i];
            else{
                aids+= aid[i]+",";
            }
        }
        String signature_up;
        String assessToken;
        assessToken = UserInfoManager.getAccesstoken();
        // Signed over token, joined ids, time and key in that order.
        signature_up = MD5.GetMD5Code(assessToken + aids + time + "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(RetrofitManager.getService().addPhoto(assessToken,aids,time,signature_up), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                stop();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                showNotification(PeiService.this, "上传图片失败:", true, false);
                sendBroadCast();
                stop();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt yields 0 when "code" is missing, so that counts as a failure.
                    if (jsonObject.optInt("code") == 200){
                        showNotification(PeiService.this, "上传相册成功", true, true);
                    }
                    else{
                        showNotification(PeiService.this, "上传图片失败:"+jsonObject.getString("message"), true, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNotification(PeiService.this, "上传图片失败:", true, false);
                }finally {
                    sendBroadCast();
                    onCompleted();
                }
            }
        });
    }


    private void stop(){
        // The delay runs on its own thread so the last notification stays visible for 5 seconds
        // before it is cancelled and the service stops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mNotificationManager != null)
                    mNotificationManager.cancel(101);
                stopSelf();
            }
        }).start();
    }

    /**
     * 显示通知栏
     */
    public void showNotification(Context context, String msg, boolean needCall, boolean autoCancel) {
        if (context != null) {
            // A new builder on each call; all notifications use id 101, so each replaces the
            // previous one.
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher).setContentText(msg).setTicker(msg);
            long curTime = System.currentTimeMillis();
            // Lights and a short vibration only when asked for and more than 3000 ms have passed;
            // e.g. two alerts 2 s apart leave the second silent.
            if (needCall && (curTime - lastestNoticeTime) > 3000) {
                notificationBuilder.setLights(Color.BLUE, 500, 500);
                // Wait 0 ms, then vibrate 200 ms.
                long[] pattern = { 0, 200 };
                notificationBuilder.setVibrate(pattern);
            }
            // Updated even when no alert was raised, so frequent silent notices also keep later
            // ones quiet.
            lastestNoticeTime = curTime;
            mNotificationManager.notify(101, notificationBuilder.build());
            // Clears the notification 3 seconds later on a separate thread.
            if(autoCancel){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mNotificationManager != null)
                            mNotificationManager.cancel(101);
                    }
                }).start();
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Threads still waiting to cancel see null and skip the cancel.
        mNotificationManager = null;
        notificationBuilder = null;
    }
}
