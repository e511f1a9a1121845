/*
 * Holds two groups of per-user values as plain mutable data. The nested UserinfoEntity carries a
 * username, an avatar string and four int status codes. The nested UserdataEntity carries money
 * amounts as strings, h_vip_level and h_vip_time, and several int counters. The outer object only
 * stores references to the two groups, and nothing is computed, checked or copied. Unlike
 * UserInfo, none of these classes implement Serializable.
 */
package com.garravex.wangwangpei.domain;

/**
 * A new instance has both references null until the setters run, so readers must null-check
 * getUserinfo and getUserdata.
 */
public class UserConfig {

    /**
     * Here the simple name UserinfoEntity binds to the nested class below, which shadows the
     * top-level UserinfoEntity in this package. Code elsewhere must write
     * UserConfig.UserinfoEntity to reach this one.
     */
    private UserinfoEntity userinfo;
    private UserdataEntity userdata;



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




    /**
     * The four h_*_status ints default to 0 when never set, so a 0 read back cannot be told apart
     * from a value that was never filled.
     */
    public static class UserinfoEntity {

        private String username;
        private String avatar;
        private int h_profession_status;
        private int h_id_status;
        private int h_cart_status;
        private int h_video_status;

        public int getH_video_status() {
            return h_video_status;
        }

        public void setH_video_status(int h_video_status) {
            this.h_video_status = h_video_status;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getH_profession_status() {
            return h_profession_status;
        }

        public void setH_profession_status(int h_profession_status) {
            this.h_profession_status = h_profession_status;
        }

        public int getH_id_status() {
            return h_id_status;
        }

        public void setH_id_status(int h_id_status) {
            this.h_id_status = h_id_status;
        }

        public int getH_cart_status() {
            return h_cart_status;
        }

        public void setH_cart_status(int h_cart_status) {
            this.h_cart_status = h_cart_status;
        }
    }

    /**
     * h_earnest_money (a String) and earnest_money (an int) are separate fields, so setting one
     * leaves the other unchanged. The h_*_money strings need parsing by the caller before any
     * arithmetic.
     */
    public static class UserdataEntity {

        private String h_total_money;
        private String h_usable_money;
        private String h_earnest_money;
        private int h_vip_level;
        /**
         * The only long in this class; it is stored exactly as given, and no unit or conversion is
         * applied here.
         */
        private long h_vip_time;
        private int message_new_num;
        private int htryst_new_num;
        private int viewed_new_num;
        private int earnest_money;
        private int is_app_sound;

        public int getIs_app_sound() {
            return is_app_sound;
        }

        public void setIs_app_sound(int is_app_sound) {
            this.is_app_sound = is_app_sound;
        }

        public String getH_total_money() {
            return h_total_money;
        }

        public void setH_total_money(String h_total_money) {
            this.h_total_money = h_total_money;
        }

        public String getH_usable_money() {
            return h_usable_money;
        }

        public void setH_usable_money(String h_usable_money) {
            this.h_usable_money = h_usable_money;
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

        public int getMessage_new_num() {
            return message_new_num;
        }

        public void setMessage_new_num(int message_new_num) {
            this.message_new_num = message_new_num;
        }

        public int getHtryst_new_num() {
            return htryst_new_num;
        }

        public void setHtryst_new_num(int htryst_new_num) {
            this.htryst_new_num = htryst_new_num;
        }

        public int getViewed_new_num() {
            return viewed_new_num;
        }

        public void setViewed_new_num(int viewed_new_num) {
            this.viewed_new_num = viewed_new_num;
        }

        public int getEarnest_money() {
            return earnest_money;
        }

        public void setEarnest_money(int earnest_money) {
            this.earnest_money = earnest_money;
        }
    }
}
