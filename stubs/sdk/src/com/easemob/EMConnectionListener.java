/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
