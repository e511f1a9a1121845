/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob.chat;

public class EMChat {
	private static EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public void setAppkey(String appkey) {
	}

	public void setDebugMode(boolean debugMode) {
	}
}
