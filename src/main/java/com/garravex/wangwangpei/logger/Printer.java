package com.garravex.wangwangpei.logger;

public interface Printer {

    /**
     * Provides a set of global settings for the printer
     *
     * @return the settings instance
     */
    Settings init(String tag);

    /**
     * @return the current log print setting
     */
    Settings getSettings();

    /**
     * Creates log tool to print message by default log level {@linkplain LogLevel#FULL }
     *
     * @param tag tag
     * @return the log tool
     */
    Printer t(String tag, int methodCount);

    /**
     * @param message object name
     * @param args    parameter list
     */
    void d(String message, Object... args);

    /**
     * @param message object name
     * @param args    parameter list
     */
    void e(String message, Object... args);

    /**
     * @param throwable error tool
     * @param message   object name
     * @param args      parameter list
     */
    void e(Throwable throwable, String message, Object... args);

    /**
     * @param message object name
     * @param args    parameter list
     */
    void w(String message, Object... args);

    /**
     * @param message object name
     * @param args    parameter list
     */
    void i(String message, Object... args);

    /**
     * @param message object name
     * @param args    parameter list
     */
    void v(String message, Object... args);

    /**
     * @param message object name
     * @param args    parameter list
     */
    void wtf(String message, Object... args);

    /**
     * Formats the json content and print it
     *
     * @param json the json content
     */
    void json(String json);

    /**
     * Formats the Xml content and print it
     *
     * @param xml the xml content
     */
    void xml(String xml);

    /**
     * Clear log printer settings for default
     */
    void clear();
}
