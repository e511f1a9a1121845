/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
	private static final String PREFERENCE_NAME = "saveInfo";
	private static final String SHARED_KEY_CURRENTUSER_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";
	private static final String SHARED_KEY_CURRENTUSER_PWD = "SHARED_KEY_CURRENTUSER_PWD";

	private static PreferenceManager mPreferencemManager;
	private static SharedPreferences mSharedPreferences;

	private PreferenceManager(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		if (mPreferencemManager == null) {
			mPreferencemManager = new PreferenceManager(context);
		}
	}

	public synchronized static PreferenceManager getInstance() {
		if (mPreferencemManager == null) {
			throw new RuntimeException("please init first!");
		}
		return mPreferencemManager;
	}

	public void setCurrentUserName(String username) {
		mSharedPreferences.edit().putString(SHARED_KEY_CURRENTUSER_USERNAME, username).commit();
	}

	public void setCurrentUserPwd(String pwd) {
		mSharedPreferences.edit().putString(SHARED_KEY_CURRENTUSER_PWD, pwd).commit();
	}
}
