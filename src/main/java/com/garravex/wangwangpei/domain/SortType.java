/*
 * Three sort choices, in ordinal order ACTIONLINE, FACE, NEAR.
 */
package com.garravex.wangwangpei.domain;

public enum SortType {
    ACTIONLINE, FACE, NEAR
}
