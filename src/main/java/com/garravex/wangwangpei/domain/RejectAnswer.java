/*
 * Holds a tag id and tag name as two public String fields.
 */
package com.garravex.wangwangpei.domain;

/**
 * Comment:拒绝回答原因
 */

public class RejectAnswer {

    public String tag_id;
    public String tag_name;
}
