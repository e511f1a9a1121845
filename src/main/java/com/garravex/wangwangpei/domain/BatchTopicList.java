package com.garravex.wangwangpei.domain;

/**
 * Same fields as BatchTopic.BatchTopicChildBean, kept as a separate top-level type.
 */
public class BatchTopicList {

    /**
     * color : #8ec665
     * it_id : 8
     * name : 女
     * background_color : #d8effd
     */

    public String color;
    public int it_id;
    public String name;
    public String background_color;
}
