/*
 * Groups three serializable records for one appointment view: a profile UserinfoEntity, an account
 * UserdataEntity and the appointment's TrystinfoEntity. The outer object only stores references,
 * and its getters return them as they are, so changes made through a returned entity show in this
 * YaoyueInfo. Java serialization of a YaoyueInfo writes all three referenced objects, and a null
 * entity is written as null. Each nested class must stay Serializable, or writing a YaoyueInfo
 * that holds it throws NotSerializableException.
 */
package com.garravex.wangwangpei.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here or in the nested classes, so the runtime computes one from
 * each class's fields. Changing the fields makes data serialized before the change fail to read
 * back.
 */
public class YaoyueInfo implements Serializable {

    private UserinfoEntity userinfo;
    private UserdataEntity userdata;
    private TrystinfoEntity trystinfo;

    public UserinfoEntity getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoEntity userinfo) {
        this.userinfo = userinfo;
    }

    public UserdataEntity getUserdata() {
        return userdata;
    }

    public void setUserdata(UserdataEntity userdata) {
        this.userdata = userdata;
    }

    public TrystinfoEntity getTrystinfo() {
        return trystinfo;
    }

    public void setTrystinfo(TrystinfoEntity trystinfo) {
        this.trystinfo = trystinfo;
    }

    /**
     * This is a different type from Vip.UserinfoEntity despite the same simple name, and it has a
     * different field set. Imports must name the outer class to pick the right one.
     */
    public static class UserinfoEntity implements Serializable {
        private int uid;
        private String username;
        private int gender;
        private int age;
        private String avatar;
        /**
         * wechat is a plain String set only through setWechat, and no format is checked.
         */
        private String wechat;
        private long actionline;

        //h_long用户经度
        private double h_long;
        //    h_lat用户纬度
        private double h_lat;
        private String h_monthly_income_text;

        /**
         * distance is stored, not computed from h_long and h_lat. It stays 0.0 until setDistance
         * is called, whatever the coordinates are.
         */
        private double distance;

        //                    h_cart_text 车辆信息
        private String h_cart_text;
        //                        h_cart_icon 车logo
        private String h_cart_icon;

        /**
         * Returns chat_name, which is declared just below. It is null until setChat_name is
         * called.
         */
        public String getChat_name() {
            return chat_name;
        }

        public void setChat_name(String chat_name) {
            this.chat_name = chat_name;
        }

        // 聊天用户名字
        private String chat_name;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public long getActionline() {
            return actionline;
        }

        public void setActionline(long actionline) {
            this.actionline = actionline;
        }

        public double getH_long() {
            return h_long;
        }

        public void setH_long(double h_long) {
            this.h_long = h_long;
        }

        public double getH_lat() {
            return h_lat;
        }

        public void setH_lat(double h_lat) {
            this.h_lat = h_lat;
        }

        public String getH_monthly_income_text() {
            return h_monthly_income_text;
        }

        public void setH_monthly_income_text(String h_monthly_income_text) {
            this.h_monthly_income_text = h_monthly_income_text;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getH_cart_text() {
            // Uses the same fallback as Yaoyue.getH_cart_text: null or empty text returns 未认证,
            // while whitespace such as " " is returned unchanged. The two copies are separate, so
            // changing one leaves the other as is.
            return TextUtils.isEmpty(h_cart_text) ? "未认证" : h_cart_text;
        }

        public void setH_cart_text(String h_cart_text) {
            this.h_cart_text = h_cart_text;
        }

        public String getH_cart_icon() {
            return h_cart_icon;
        }

        public void setH_cart_icon(String h_cart_icon) {
            this.h_cart_icon = h_cart_icon;
        }
    }

    /**
     * Money values are Strings, so h_total_money is never checked against h_usabled_money,
     * h_out_money, h_in_money or h_used_money. Any arithmetic between them needs parsing by the
     * caller.
     */
    public static class UserdataEntity implements Serializable {
        private int uid;
        private int photo_num;
        private String h_total_money;
        private String h_usabled_money;
        private String h_out_money;
        private String h_in_money;
        private String h_used_money;
        private String h_earnest_money;
        private int h_vip_level;
        /**
         * h_vip_time is a long, so it can exceed the int range. h_vip_level is an int here, while
         * Vip.VipDataBean.vip_level is a String.
         */
        private long h_vip_time;
        //        是否自己
        private int is_self;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getPhoto_num() {
            return photo_num;
        }

        public void setPhoto_num(int photo_num) {
            this.photo_num = photo_num;
        }

        public String getH_total_money() {
            return h_total_money;
        }

        public void setH_total_money(String h_total_money) {
            this.h_total_money = h_total_money;
        }

        public String getH_usabled_money() {
            return h_usabled_money;
        }

        public void setH_usabled_money(String h_usabled_money) {
            this.h_usabled_money = h_usabled_money;
        }

        public String getH_out_money() {
            return h_out_money;
        }

        public void setH_out_money(String h_out_money) {
            this.h_out_money = h_out_money;
        }

        public String getH_in_money() {
            return h_in_money;
        }

        public void setH_in_money(String h_in_money) {
            this.h_in_money = h_in_money;
        }

        public String getH_used_money() {
            return h_used_money;
        }

        public void setH_used_money(String h_used_money) {
            this.h_used_money = h_used_money;
        }

        public String getH_earnest_money() {
            return h_earnest_money;
        }

        public void setH_earnest_money(String h_earnest_money) {
            this.h_earnest_money = h_earnest_money;
        }

        public int getH_vip_level() {
            return h_vip_level;
        }

        public void setH_vip_level(int h_vip_level) {
            this.h_vip_level = h_vip_level;
        }

        public long getH_vip_time() {
            return h_vip_time;
        }

        public void setH_vip_time(long h_vip_time) {
            this.h_vip_time = h_vip_time;
        }

        /**
         * is_self is returned exactly as stored. No check limits it to particular values, and
         * unset it reads 0.
         */
        public int getIs_self() {
            return is_self;
        }

        public void setIs_self(int is_self) {
            this.is_self = is_self;
        }
    }

    /**
     * Static nested, so it can be created and serialized without a YaoyueInfo. It is attached to
     * the outer object only through setTrystinfo.
     */
    public static class TrystinfoEntity implements Serializable {
        //        tid约会id
        private int tid;
        //        is_anonymity是否隐名
        private int is_anonymity;
        //place地点
        private String place;
        //hope期望
        private String hope;
        //name真实姓名
        private String name;
        //action_time行动时间
        private String action_time;
        //h_earnest_money保证金金额
        private String h_earnest_money;
        /**
         * next_h_earnest_money is a separate String beside h_earnest_money. Neither is derived
         * from the other, so both must be set explicitly.
         */
        private String next_h_earnest_money;

        /**
         * te_id is an int separate from tid, and it reads 0 until setTe_id is called.
         */
        private int te_id;

        /**
         * province_text and city_text sit alongside place, and no code joins them.
         */
        private String province_text;
        private String city_text;

        public int getTe_id() {
            return te_id;
        }

        public void setTe_id(int te_id) {
            this.te_id = te_id;
        }

        public int getIs_anonymity() {
            return is_anonymity;
        }

        public void setIs_anonymity(int is_anonymity) {
            this.is_anonymity = is_anonymity;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public String getAction_time() {
            return action_time;
        }

        public void setAction_time(String action_time) {
            this.action_time = action_time;
        }

        public String getProvince_text() {
            return province_text;
        }

        public void setProvince_text(String province_text) {
            this.province_text = province_text;
        }

        public String getCity_text() {
            return city_text;
        }

        public void setCity_text(String city_text) {
            this.city_text = city_text;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getHope() {
            return hope;
        }

        public void setHope(String hope) {
            this.hope = hope;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getH_earnest_money() {
            return h_earnest_money;
        }

        public void setH_earnest_money(String h_earnest_money) {
            this.h_earnest_money = h_earnest_money;
        }

        public String getNext_h_earnest_money() {
            return next_h_earnest_money;
        }

        public void setNext_h_earnest_money(String next_h_earnest_money) {
            this.next_h_earnest_money = next_h_earnest_money;
        }

        /**
         * virtual_status is declared after most of the accessors, which Java allows. Like Yaoyue's
         * field of the same name, it is an int stored without a range check.
         */
        private int virtual_status;

        public int getVirtual_status() {
            return virtual_status;
        }

        public void setVirtual_status(int virtual_status) {
            this.virtual_status = virtual_status;
        }
    }
}
