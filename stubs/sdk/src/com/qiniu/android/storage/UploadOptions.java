// Stand-in for the Qiniu Android SDK's UploadOptions. The app always passes null, so it has no members.
package com.qiniu.android.storage;

public final class UploadOptions {
}
