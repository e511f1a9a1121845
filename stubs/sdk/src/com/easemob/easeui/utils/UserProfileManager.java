/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.utils;

import android.content.Context;

public class UserProfileManager {
	private Context appContext;

	public void init(Context context) {
		appContext = context;
	}
}
