/*
 * Holds one page of anonymous chat sessions: a list of AnonymousChatListContent rows plus
 * ExtraData carrying the viewer's vip fields and the number of new chats. Every type here
 * implements Serializable and every nested type is static, so an instance can be written with Java
 * serialization without pulling in an outer object. Rows are identified by ac_id only, through
 * equals and hashCode.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

public class AnonymousChatList implements Serializable{

    public ExtraData data;
    public List<AnonymousChatListContent> list;

    public static class ExtraData implements Serializable{

        /**
         * vip_time : 1464410026
         * new_acchat_num : 2
         * vip_level : normal
         */

        public String vip_time;
        /**
         * new_acchat_num is an int, while vip_time stays a String even though the sample value is
         * numeric.
         */
        public int new_acchat_num;
        public String vip_level;
    }

    public static class AnonymousChatListContent implements Serializable{

        /**
         * go_contact_view : 0
         * create_time : 1462024930
         * go_contact_text : 申请已经发给对方，是否直接去聊天？
         * relationship_status_txt : 丨未婚
         * at_id : 3
         * uid : 8
         * apply_friend : 0
         * true_ua_status : 0
         * color : #f3636d
         * iffriend : 0
         * is_lock : 0
         * vip_level : normal
         * no_read_num : 1
         * avatar : 2015-11-18/d0b600c1078cead95a71299639c819e4.jpg
         * distanct : 3805402.0
         * action_status : 0
         * distanct_txt : 3805402km
         * gender : 0
         * age : 6
         * ac_id : 1176
         */

        public String go_contact_view;
        public String create_time;
        public String relationship_status_txt;
        public String at_id;
        public String uid;
        public String apply_friend;
        public String true_ua_status;
        public String color;
        public String iffriend;
        public String username;
        public String is_lock;
        public String vip_level;//文字颜色。
        public String no_read_num;
        public String avatar;
        /**
         * distanct is the raw number and distanct_txt is ready display text, as in the sample pair
         * 3805402.0 and "3805402km". Nothing here derives one from the other.
         */
        public double distanct;
        public String action_status;
        public String distanct_txt;
        public String name;
        public int gender;
        public int age;
        public String chat_name;
        public String ac_id;
        //RSJ数据显示标签
        public long leftLastTime;
        /**
         * leftLastTime and rightLastTime do not appear in the sample block. As long fields they
         * stay 0 until something sets them.
         */
        public long rightLastTime;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AnonymousChatListContent that = (AnonymousChatListContent) o;

            if (ac_id != null) {
                return ac_id.equals(that.ac_id);
            } else {
                return that.ac_id == null;
            }
        }

        @Override
        public int hashCode() {
            return ac_id != null ? ac_id.hashCode() : 0;
        }
    }
}
