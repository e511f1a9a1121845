/*
 * Opens UserDetail5Activity for the given user id, which it passes as the int extra "uid".
 */
package com.garravex.wangwangpei.manager;

import android.content.Context;
import android.content.Intent;

import com.garravex.wangwangpei.activities.UserDetail5Activity;

/***
 * 打开用户详情页
 *
 */
public class UserDetailChoose {
	public static void choose(Context context, int uid){
		Intent it = new Intent(context, UserDetail5Activity.class);
		it.putExtra("uid", uid);
		context.startActivity(it);
	}
}
