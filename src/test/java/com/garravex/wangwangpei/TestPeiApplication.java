package com.garravex.wangwangpei;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.controller.EaseUI;
import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.domain.Config;
import com.garravex.wangwangpei.manager.CacheManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

/**
 * Robolectric uses this in place of PeiApplication (Test + the application's name): each test is a new app
 * process, so the statics that a process of the app would start without are cleared before it starts.
 */
public class TestPeiApplication extends PeiApplication {

    @Override
    public void onCreate() {
        try {
            set(UserInfoManager.class, "userInfo", null);
            set(UserInfoManager.class, "accessToken", null);
            set(CacheManager.class, "instance", null);
            set(MyToast.class, "toast", null);
            set(EaseUI.class, "instance", null);
            set(ChatHelper.class, "instance", null);
            Constructor<EMChatManager> chat = EMChatManager.class.getDeclaredConstructor();
            chat.setAccessible(true);
            set(EMChatManager.class, "instance", chat.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PeiApplication.config = new Config();
        SMSSDK.unregisterAllEventHandler();
        JPushInterface.resumePush(this);
        super.onCreate();
    }

    private static void set(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
