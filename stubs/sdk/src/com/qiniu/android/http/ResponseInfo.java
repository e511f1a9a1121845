// Stand-in for the Qiniu Android SDK's ResponseInfo: the outcome of one upload made by the
// UploadManager stand-in (HTTP status of the backend's answer, or -1 and the error when no answer came).
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo status:" + statusCode + ", error:" + error + "}";
    }
}
