/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob.chat;

public class EMChatOptions {
	private boolean notifyBySoundAndVibrate = true;

	public void setNotifyBySoundAndVibrate(boolean notifyBySoundAndVibrate) {
		this.notifyBySoundAndVibrate = notifyBySoundAndVibrate;
	}

	public boolean getNotifyBySoundAndVibrate() {
		return notifyBySoundAndVibrate;
	}
}
