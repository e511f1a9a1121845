/*
 * Enumerates two levels, FULL and NONE, with no further state or behavior.
 */
package com.garravex.wangwangpei.logger;

public enum LogLevel {
    FULL,
    NONE
}
