/*
 * Holds one appointment listing together with the poster's profile as mutable fields. Every
 * accessor returns or stores its field unchanged except getH_cart_text, which substitutes fixed
 * text when no vehicle text is set. That getter calls android.text.TextUtils, so running it
 * outside the Android runtime, as in a plain JVM unit test, can fail.
 */
package com.garravex.wangwangpei.domain;

import android.text.TextUtils;

public class Yaoyue {
    //    tid约会id
    private int tid;
    private int uid;
    //    is_anonymity是否隐名
    private int is_anonymity;
    //    name真实姓名
    private String name;
    //    place地点
    private String place;
    //    action_time行动时间
    private String action_time;
    //    hope期望
    private String hope;
    /**
     * province_text and city_text are kept apart from place, and no method joins them, so a caller
     * showing a full location must combine the three itself.
     */
    private String province_text;
    private String city_text;

    /**
     * Returns red_num, which is declared further down. The count is 0 until setRed_num is called.
     */
    public int getRed_num() {
        return red_num;
    }

    public void setRed_num(int red_num) {
        this.red_num = red_num;
    }

    //    username昵称
    private String username;
    //    age年龄
    private int age;
    //    gender性别
    private int gender;
    //    avatar头像
    private String avatar;
    //actionline 标签时间
    private long actionline;
    //    h_long用户经度
    private double h_long;
    //    h_lat用户纬度
    private double h_lat;
    //h_monthly_income_text 月收入
    private String h_monthly_income_text;
    //        h_cart_text 车辆信息
    private String h_cart_text;
    //            h_cart_icon 车logo
    private String h_cart_icon;
    // 是否真实用户
    private int virtual_status;
    //              h_vip_level 用户会员级别
    private int h_vip_level;
    private int red_num;

    public int getH_vip_level() {
        return h_vip_level;
    }

    public void setH_vip_level(int h_vip_level) {
        this.h_vip_level = h_vip_level;
    }

    /**
     * virtual_status is an int with no range check, and any value set is returned unchanged.
     */
    public int getVirtual_status() {
        return virtual_status;
    }

    public void setVirtual_status(int virtual_status) {
        this.virtual_status = virtual_status;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIs_anonymity() {
        return is_anonymity;
    }

    public void setIs_anonymity(int is_anonymity) {
        this.is_anonymity = is_anonymity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction_time() {
        return action_time;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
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

    public String getHope() {
        return hope;
    }

    public void setHope(String hope) {
        this.hope = hope;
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

    /**
     * actionline is a long while action_time is a String. They are stored separately, and neither
     * is derived from the other.
     */
    public long getActionline() {
        return actionline;
    }

    public void setActionline(long actionline) {
        this.actionline = actionline;
    }

    /**
     * h_long and h_lat are doubles with no range check and both default to 0.0. An unset position
     * therefore reads as latitude 0, longitude 0 rather than as missing.
     */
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

    public String getH_cart_text() {
        // TextUtils.isEmpty is true for null or zero length, so null or "" yields 未认证. It does not
        // trim, so a single space " " is returned as is. The field keeps the raw value, and this
        // getter never returns null even when the field is null.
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
