/*
 * Holds a user profile as a Serializable bean, mostly plain getters and setters over private
 * fields. Two getters differ: getH_cart_text and getH_satisfied_parts_text return a fixed
 * placeholder text when the stored value is null or empty. The field itself keeps the raw value,
 * so serialization and the setter see null where the getter shows the placeholder. Fields are
 * declared in several places among the accessors, which has no effect on behaviour.
 */
package com.garravex.wangwangpei.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    private long actionline;//最近在线
    private String avatar;//用户头像
    private int uid;//用户id
    private int gender;//用户性别 1男 2女 3跨性别
    private int age;//年龄
    private String username;//用户名
    private String city_text;
    private String province_text;
    private String h_video_auth;
    private String h_video_auth_front;


    /**
     * h_long and h_lat are doubles that read as 0.0 until set, so an unset position cannot be told
     * apart from a real 0.0 value.
     */
    private double h_long;//经纬度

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

    private double h_lat;//经纬度
    /**
     * distance is a String and is not computed from h_long and h_lat anywhere here; it holds only
     * what the setter stored.
     */
    private String distance;//距离

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getH_profession_text() {
        return h_profession_text;
    }

    public void setH_profession_text(String h_profession_text) {
        this.h_profession_text = h_profession_text;
    }

    private String h_profession_text;//职业
    private String h_stature_text;//身高
    private String h_weight_text;//体重
    private String h_monthly_income_text;//月收入
    private String h_cart_text;//座驾
    private String h_cart_icon;//座驾图标
    private String h_satisfied_parts_text;//满足部位
    private int h_vip_level;//用户vip等级
    /**
     * h_vip_time is a long and h_vip_level an int, both 0 until set, and nothing here checks one
     * against the other.
     */
    private long h_vip_time;

    //@描述       是否可查看相册资料   1:可查看  2:不可查看需购买本视频购买
    private int is_view_info;


    /**
     * getHaves returns the stored list reference itself, so changes callers make to it show up in
     * this User; it is null until setHaves runs.
     */
    public List<Speciality> getHaves() {
        return haves;
    }

    public void setHaves(List<Speciality> haves) {
        this.haves = haves;
    }

    private List<Speciality> haves;


    public String getH_video_auth_front() {
        return h_video_auth_front;
    }

    public void setH_video_auth_front(String h_video_auth_front) {
        this.h_video_auth_front = h_video_auth_front;
    }


    public String getH_monthly_income_text() {
        return h_monthly_income_text;
    }

    public void setH_monthly_income_text(String h_monthly_income_text) {
        this.h_monthly_income_text = h_monthly_income_text;
    }

    public String getH_cart_text() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either case returns
        // the fixed "未认证" text. A string of spaces is not empty and is returned as is.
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

    public String getCity_text() {
        return city_text;
    }

    public void setCity_text(String city_text) {
        this.city_text = city_text;
    }

    public String getProvince_text() {
        return province_text;
    }

    public void setProvince_text(String province_text) {
        this.province_text = province_text;
    }

    public String getH_video_auth() {
        return h_video_auth;
    }

    public void setH_video_auth(String h_video_auth) {
        this.h_video_auth = h_video_auth;
    }

    public String getH_stature_text() {
        return h_stature_text;
    }

    public void setH_stature_text(String h_stature_text) {
        this.h_stature_text = h_stature_text;
    }

    public String getH_weight_text() {
        return h_weight_text;
    }

    public void setH_weight_text(String h_weight_text) {
        this.h_weight_text = h_weight_text;
    }

    public String getH_satisfied_parts_text() {
        // Same rule as getH_cart_text, but with the fixed "未填写" text as the fallback.
        return TextUtils.isEmpty(h_satisfied_parts_text) ? "未填写" : h_satisfied_parts_text;
    }

    public void setH_satisfied_parts_text(String h_satisfied_parts_text) {
        this.h_satisfied_parts_text = h_satisfied_parts_text;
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
     * getIs_view_info returns 0 for a User on which the setter never ran, a value outside the two
     * listed in the field's comment.
     */
    public int getIs_view_info() {
        return is_view_info;
    }

    public void setIs_view_info(int is_view_info) {
        this.is_view_info = is_view_info;
    }
}
