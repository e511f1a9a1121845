package com.garravex.wangwangpei;

/**
 * 全局常量
 */
public class Constants {

	/** 未登录时的默认token: 空, isLogin()因此为false */
	public static final String ACCESS_TOKEN = "";
}
