/*
 * Holds the log level, which is FULL unless changed, and the output tool, which is created on
 * first use.
 */
package com.garravex.wangwangpei.logger;

/**
 * 日志输出设置: 输出级别与输出工具
 */
public final class Settings {

    private LogLevel logLevel = LogLevel.FULL;
    private LogTool logTool;

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LogTool getLogTool() {
        // Creates the default tool on the first call, so later calls reuse the same instance.
        if (logTool == null) {
            logTool = new AndroidLogTool();
        }
        return logTool;
    }

    /**
     * 默认输出到android.util.Log
     */
    static class AndroidLogTool implements LogTool {
        /**
         * Each method passes tag and content unchanged to the android.util.Log call of the same
         * name.
         */
        @Override public void v(String tag, String content) { android.util.Log.v(tag, content); }
        @Override public void d(String tag, String content) { android.util.Log.d(tag, content); }
        @Override public void i(String tag, String content) { android.util.Log.i(tag, content); }
        @Override public void w(String tag, String content) { android.util.Log.w(tag, content); }
        @Override public void e(String tag, String content) { android.util.Log.e(tag, content); }
        @Override public void wtf(String tag, String content) { android.util.Log.wtf(tag, content); }
    }
}
