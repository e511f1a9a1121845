/*
 * Lists the four account kinds that can be bound: weixin, weibo, qq and mobile.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public enum BindType implements Serializable
{
    weixin, weibo, qq, mobile
}
