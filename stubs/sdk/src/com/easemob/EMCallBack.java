/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
