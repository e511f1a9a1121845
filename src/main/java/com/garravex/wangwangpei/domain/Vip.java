/*
 * Holds VIP data as plain serializable containers: a list of VipLevelBean entries, one VipDataBean
 * record, and the user's UserinfoEntity and UserdataEntity records. Vip exposes vip_level and
 * vip_data as public fields but keeps userinfo and userdata private behind accessors, so callers
 * reach the two pairs in different ways. No method computes or validates anything. An unset number
 * reads as 0 and an unset string as null.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Vip and each nested class implement Serializable without declaring serialVersionUID, so the
 * runtime derives one from each class's shape. Adding, removing or retyping a field makes
 * instances serialized before the change fail to deserialize.
 */
public class Vip implements Serializable {

    /**
     * VipLevelBean and VipDataBean implement Serializable, so Java serialization of a Vip
     * succeeds while vip_level is null or a serializable list; a non-serializable list
     * implementation still throws NotSerializableException.
     */
    public List<VipLevelBean> vip_level;
    /**
     * vip_data is a single record, while vip_level above is a list. VipDataBean also has its own
     * vip_level, typed String, so the same name refers to different types depending on where it is
     * read.
     */
    public VipDataBean vip_data;

    private UserinfoEntity userinfo;
    private UserdataEntity userdata;

    /**
     * Returns the stored reference itself, so edits made through it change this Vip's user record.
     * It is null until setUserinfo is called.
     */
    public UserinfoEntity getUserinfo() {
        return userinfo;
    }

    /**
     * Stores the reference as given, null included, without copying it, so later changes to the
     * passed object show through getUserinfo.
     */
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
     * Static nested, so an instance holds no reference to an enclosing Vip and can be created and
     * serialized on its own. price and original_price are doubles and discount is an int; all
     * three read 0 until assigned.
     */
    public static class VipLevelBean implements Serializable {
        public int id;
        public String title;
        public double price;
        public int discount;
        public double original_price;
        public String content;
    }

    /**
     * vip_level here is a String, unlike the int h_vip_level in UserdataEntity and the list in
     * Vip, so comparing them needs an explicit conversion.
     */
    public static class VipDataBean implements Serializable {
        public String vip_level;
        public String vip_time_txt;
    }

    /**
     * This is a different type from YaoyueInfo.UserinfoEntity despite the shared simple name, so
     * code that uses both must qualify each by its outer class.
     */
    public static class UserinfoEntity implements Serializable {
        private int uid;
        private int gender;
        private int age;
        private String avatar;
        private int h_profession;
        private String h_profession_text;
        /**
         * h_monthly_income is a String, while h_profession and h_cart are ints, and each has a
         * matching _text String. Nothing links a value to its text, so setting one leaves the
         * other unchanged.
         */
        private String h_monthly_income;
        private String h_monthly_income_text;
        private int h_cart;
        private String h_cart_text;
        /**
         * The status fields from is_complete to is_photo are plain ints with no range check. Any
         * value set is returned unchanged, and an unset field reads 0.
         */
        private int is_complete;
        private int h_video_status;
        private int h_vip_auth_status;
        private int h_id_status;
        private int is_photo;

        public int getIs_photo() {
            return is_photo;
        }

        public void setIs_photo(int is_photo) {
            this.is_photo = is_photo;
        }

        public int getH_video_status() {
            return h_video_status;
        }

        public void setH_video_status(int h_video_status) {
            this.h_video_status = h_video_status;
        }

        public int getH_id_status() {
            return h_id_status;
        }

        public void setH_id_status(int h_id_status) {
            this.h_id_status = h_id_status;
        }

        public int getH_vip_auth_status() {
            return h_vip_auth_status;
        }

        public void setH_vip_auth_status(int h_vip_auth_status) {
            this.h_vip_auth_status = h_vip_auth_status;
        }

        public int getIs_complete() {
            return is_complete;
        }

        public void setIs_complete(int is_complete) {
            this.is_complete = is_complete;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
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

        public int getH_profession() {
            return h_profession;
        }

        public void setH_profession(int h_profession) {
            this.h_profession = h_profession;
        }

        public String getH_profession_text() {
            return h_profession_text;
        }

        public void setH_profession_text(String h_profession_text) {
            this.h_profession_text = h_profession_text;
        }

        public String getH_monthly_income() {
            return h_monthly_income;
        }

        public void setH_monthly_income(String h_monthly_income) {
            this.h_monthly_income = h_monthly_income;
        }

        public String getH_monthly_income_text() {
            return h_monthly_income_text;
        }

        public void setH_monthly_income_text(String h_monthly_income_text) {
            this.h_monthly_income_text = h_monthly_income_text;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getH_cart() {
            return h_cart;
        }

        public void setH_cart(int h_cart) {
            this.h_cart = h_cart;
        }

        public String getH_cart_text() {
            return h_cart_text;
        }

        public void setH_cart_text(String h_cart_text) {
            this.h_cart_text = h_cart_text;
        }
    }

    /**
     * Money amounts are Strings, so any arithmetic on them needs parsing by the caller. h_vip_time
     * is a long, unlike the ints here, so it can hold values beyond the int range.
     */
    public static class UserdataEntity implements Serializable {
        private int uid;
        private int photo_num;
        private String h_total_money;
        private String h_earnest_money;
        private int h_vip_level;
        private long h_vip_time;
        /**
         * into_vip_price is stored as text exactly as set; no format or sign is checked.
         */
        private String into_vip_price;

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

        public String getInto_vip_price() {
            return into_vip_price;
        }

        public void setInto_vip_price(String into_vip_price) {
            this.into_vip_price = into_vip_price;
        }
    }
}
