/*
 * Process-wide entry point that publishes itself as a static singleton, holds one shared Config
 * starting from defaults, and starts chat setup each time the process launches.
 */
package com.garravex.wangwangpei;

import android.app.Application;

import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.domain.Config;

/**
 * 应用入口: 保存全局实例与配置, 初始化聊天
 */
public class PeiApplication extends Application {

	private static PeiApplication instance;

	/** 用户配置, 由配置接口更新; 启动时为默认值 */
	public static Config config = new Config();

	public static PeiApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before chat init, so getInstance() is already non-null while ChatHelper
		// initialises.
		instance = this;
		ChatHelper.getInstance().init(this);
	}
}
