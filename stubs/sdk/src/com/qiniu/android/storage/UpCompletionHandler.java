// Stand-in for the Qiniu Android SDK's UpCompletionHandler: UploadManager.put calls it on the main
// thread with the key, the ResponseInfo and the backend's JSON answer (null when the upload failed).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
