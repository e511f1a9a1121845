/*
 * Describes one parent category with a name, an icon and an it_id, plus the child tags under it.
 * Each child has its own it_id, name, text colour and background colour.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class BatchTopic {

    /**
     * parent_name : 头肩部
     * icon : 2015-11-12/d81df18253503243070db554829427fb.png
     * it_id : 8
     * child : [{"color":"#8ec665","it_id":8,"name":"女","background_color":"#d8effd"},{"color":"#8ec665","it_id":194,"name":"套头","background_color":"#d8effd"},{"color":"#8ec665","it_id":195,"name":"开襟","background_color":"#d8effd"},{"color":"#8ec665","it_id":192,"name":"牛仔上衣","background_color":"#d8effd"},{"color":"#8ec665","it_id":193,"name":"特殊衣物","background_color":"#d8effd"}]
     */

    public String parent_name;
    public String icon;
    public int it_id;
    /**
     * In the sample the first child reuses the parent's it_id 8, so an it_id alone does not tell a
     * parent entry from a child.
     */
    public List<BatchTopicChildBean> child;

    public static class BatchTopicChildBean {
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
}
