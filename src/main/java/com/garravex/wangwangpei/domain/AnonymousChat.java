/*
 * Holds the data for one anonymous chat screen: the viewer's own profile in selfData, the messages
 * in list, and the other user's profile and display settings in userData. The three nested types
 * are static holders with public fields and no logic. The only behaviour is message identity:
 * AnonymousChatContent compares and hashes by acr_id alone, so collections of messages find,
 * replace or drop entries by that id whatever their other fields hold.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class AnonymousChat {

    public SelfDataBean selfData;
    public List<AnonymousChatContent> list;
    public AnonymousChatData userData;

    /**
     * Holds the viewer's own profile. Age and gender are Strings here, so numeric checks on them
     * need parsing first.
     */
    public static class SelfDataBean {

        /**
         * age : 0
         * uid : 20
         * avatar : 2016-04-14/5f9451a530baaed1350a4e37262156a4.png
         * gender : 1
         * vip_time_txt : 空间会员过期还有12532小时40分0秒
         * relationship_status_txt : 丨未婚
         */

        public String age;
        public int uid;
        public String avatar;
        public String gender;
        public String vip_time_txt;
        public String relationship_status_txt;
        public String vip_level;
    }

    public static class AnonymousChatContent {

        /**
         * type : 1
         * is_read : 1
         * relationship_status_txt : 丨未婚
         * gender : 0
         * create_time : 0
         * acr_id : 7
         * uid : 20
         * avatar : 2016-04-14/5f9451a530baaed1350a4e37262156a4.png
         * age : 0
         * content : ana
         * touid : 1
         * togender : false
         * toavatar : 2015-11-12/5dde9366d5505de31904c1f9ff01e293.png
         * torelationship_status_txt :
         * toage : 0
         */
        //0系统消息1发送成功2发送失败
        public int sendStatus;
        /**
         * The sendStatus code above is separate from type; both are plain ints with no range check
         * here.
         */
        public int type;
        public int is_read;
        public String relationship_status_txt;
        public String gender;
        public long create_time;
        public String username;
        public int acr_id;
        public int uid;
        public String avatar;
        public String age;
        public String content;
        public String vip_level;
        /**
         * The to-prefixed fields repeat the unprefixed sender fields (uid, avatar, age, gender,
         * level, name) for the other user of the message.
         */
        public int touid;
        public String togender;
        public String tousername;
        public String toavatar;
        public String torelationship_status_txt;
        public String toage;
        public String toif_insider;
        public String if_insider;
        public String tovip_level;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AnonymousChatContent that = (AnonymousChatContent) o;

            return acr_id == that.acr_id;

        }

        @Override
        public int hashCode() {
            return acr_id;
        }
    }

    /**
     * Holds the other user's profile together with lock, friend and contact flags. Most flags are
     * Strings, so they are compared as text, while vip_price is a double and vip_time a long.
     */
    public static class AnonymousChatData {

        /**
         * color : #fc72a5
         * go_contact_view : 1
         * vip_level : normal
         * vip_time_txt : 窃取对方聊天框等级失败，还差 2 / 5点
         * apply_friend : 0
         * avatar : 2015-11-18/f886f90a4df7dd7e3764ccde8891e728.jpg
         * action_status : 0
         * vip_time : 0
         * is_lock : 0
         * gender : 1
         * vip_discount : 150
         * age : 23
         * uid : 18
         * iffriend : 0
         * relationship_status_txt : 丨未婚
         * vip_price : 15
         * ac_id : 7102
         * background_color : #f1b2cb
         * ui_id : 1
         */

        public String color;
        /**
         * color and background_color hold hex colour strings such as "#fc72a5" in the sample.
         */
        public String go_contact_view;
        public String vip_level;
        public String vip_time_txt;
        public String apply_friend;
        public String avatar;
        public String action_status;
        public long vip_time;
        public String name;
        public String is_lock;
        public String gender;
        public String vip_discount;
        public String age;
        public int uid;
        public String iffriend;
        public String relationship_status_txt;
        public double vip_price;
        public String ac_id;
        public String background_color;
        public int ui_id;
    }
}
