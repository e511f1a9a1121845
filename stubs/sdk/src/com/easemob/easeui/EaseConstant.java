/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui;

public class EaseConstant {
	public static final String EXTRA_USER_ID = "userId";
}
