// Stand-in for the Qiniu Android SDK's UploadManager. put() posts the file as multipart/form-data
// (fields "token", "key" and "file") with OkHttp to <server_url>upload, the backend stand-in (server_url
// is the app's resource string), on a background thread. It then calls the handler on the main thread
// with the key, a ResponseInfo and the JSON answer, e.g. {"code":200,"data":{"aid":"12"}}; when the
// upload fails the ResponseInfo holds the error and the answer is null.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.File;

import sdkstub.StubSettings;

public final class UploadManager {
    private static final OkHttpClient client = new OkHttpClient();

    public UploadManager() {
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler completionHandler,
                    UploadOptions options) {
        final String url = StubSettings.get("server_url") + "upload";
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    RequestBody body = new MultipartBuilder()
                            .type(MultipartBuilder.FORM)
                            .addFormDataPart("token", token)
                            .addFormDataPart("key", key)
                            .addFormDataPart("file", file.getName(),
                                    RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();
                    Response r = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
                    String text = r.body().string();
                    if (r.code() == 200) {
                        response = new JSONObject(text);
                        info = new ResponseInfo(r.code(), null);
                    } else {
                        info = new ResponseInfo(r.code(), text);
                    }
                } catch (Exception e) {
                    response = null;
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo finalInfo = info;
                final JSONObject finalResponse = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, finalInfo, finalResponse);
                    }
                });
            }
        }, "qiniu-upload").start();
    }
}
