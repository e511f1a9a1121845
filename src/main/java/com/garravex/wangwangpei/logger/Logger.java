/*
 * Static front for logging. Each call checks the level in one shared Settings, then passes the
 * message, tagged with TAG, to that settings' LogTool.
 */
package com.garravex.wangwangpei.logger;

/**
 * 日志工具: 按Settings的级别输出, LogLevel.NONE时不输出
 */
public final class Logger {

    private static final String TAG = "wangwangpei";
    /**
     * One instance per process, created with the class, so every call sees the same level and the
     * same tool.
     */
    private static final Settings settings = new Settings();

    private Logger() {
    }

    /**
     * Only NONE suppresses output. Any other level lets all five severities through.
     */
    private static boolean off() {
        return settings.getLogLevel() == LogLevel.NONE;
    }

    public static void v(String message) {
        if (!off()) settings.getLogTool().v(TAG, message);
    }

    public static void d(String message) {
        if (!off()) settings.getLogTool().d(TAG, message);
    }

    public static void i(String message) {
        if (!off()) settings.getLogTool().i(TAG, message);
    }

    public static void w(String message) {
        if (!off()) settings.getLogTool().w(TAG, message);
    }

    public static void e(String message) {
        if (!off()) settings.getLogTool().e(TAG, message);
    }
}
