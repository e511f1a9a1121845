/*
 * A serializable bean that holds one listing's fields: ids, the poster's profile data, coordinates
 * and distance, display texts and integer flags. Every member is a plain getter or setter except
 * getH_cart_text, which returns a fixed placeholder when nothing usable is stored. Because it
 * implements Serializable, whole instances can go through Java serialization, and every field goes
 * with them.
 */
package com.garravex.wangwangpei.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Nothing here validates or derives values: each setter stores its argument unchanged, and each
 * int, long or double field reads as 0 until it is set.
 */
public class YueHui implements Serializable {

    private int tid;
    private int uid;
    private String username;
    private int age;
    private int gender;
    private String avatar;
    /**
     * actionline is a long and is kept apart from the String action_time; the class never converts
     * one into the other or keeps them in step.
     */
    private long actionline;
    /**
     * h_long and h_lat are stored as given; the class never computes distance from them.
     */
    private double h_long;
    private double h_lat;
    /**
     * distance is whatever the caller set, not a value derived from the coordinates above.
     */
    private double distance;
    private String h_cart_text;
    private String h_cart_icon;
    private String h_monthly_income_text;
    /**
     * is_anonymity is an int rather than a boolean, so callers decide which values mean what; the
     * bean accepts any int.
     */
    private int is_anonymity;
    private String name;
    private String action_time;
    private String place;
    private String province_text;
    private String city_text;
    private String hope;
    /**
     * h_earnest_money is kept as a String, and no numeric parsing happens here.
     */
    private String h_earnest_money;
    private int h_vip_level;

    public int getH_vip_level() {
        return h_vip_level;
    }

    public void setH_vip_level(int h_vip_level) {
        this.h_vip_level = h_vip_level;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getH_cart_text() {
        // When the stored text is null or empty this returns the fixed "未认证" text instead. For
        // example, after setH_cart_text("") the getter returns that placeholder, while the field
        // still holds "". Unlike every other String getter here, it therefore never returns null.
        return TextUtils.isEmpty(h_cart_text) ? "未认证" : h_cart_text;
    }

    public void setH_cart_text(String h_cart_text) {
        this.h_cart_text = h_cart_text;
    }

    public String getH_cart_icon() {
        // No fallback applies here, so an unset icon reads as null even when getH_cart_text
        // returns its placeholder.
        return h_cart_icon;
    }

    public void setH_cart_icon(String h_cart_icon) {
        this.h_cart_icon = h_cart_icon;
    }

    public String getH_monthly_income_text() {
        return h_monthly_income_text;
    }

    public void setH_monthly_income_text(String h_monthly_income_text) {
        this.h_monthly_income_text = h_monthly_income_text;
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

    public String getH_earnest_money() {
        return h_earnest_money;
    }

    public void setH_earnest_money(String h_earnest_money) {
        this.h_earnest_money = h_earnest_money;
    }
}
