/*
 * Declares six methods, each taking a tag and a content string, for an implementation to supply;
 * nothing is implemented here.
 */
package com.garravex.wangwangpei.logger;

/**
 * Log日志处理接口
 *
 */
public interface LogTool {

    void v(String tag, String content);

    void d(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);

    void e(String tag, String content);

    void wtf(String tag, String content);

}
