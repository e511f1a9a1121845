/*
 * Mutable serializable container for one user's profile in four nested records, a UserEntity,
 * UserinfoEntity, UserdataEntity and TrystEntity, plus four lists of unspecified element type.
 * Every class here, outer and nested, implements Serializable, so a whole instance can go through
 * Java serialization as long as each list and its runtime elements are serializable as well. The
 * getters return stored references unchanged and the setters replace them, with no validation,
 * copying or derived values. Nested objects and lists are null until set.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

/**
 * No explicit serialVersionUID is declared here or in the nested classes, so the JVM computes one
 * from each class's shape. Changing fields makes older serialized copies fail to read.
 */
public class Me5 implements Serializable {


    private UserEntity user;
    private UserinfoEntity userinfo;
    private UserdataEntity userdata;
    private TrystEntity tryst;
    /**
     * List<?> leaves the element type open. Readers get Object and must cast, and nothing but null
     * can be added through these references.
     */
    private List<?> photos;
    private List<?> haves;
    private List<?> thinks;
    private List<?> evaluation;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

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

    public TrystEntity getTryst() {
        return tryst;
    }

    public void setTryst(TrystEntity tryst) {
        this.tryst = tryst;
    }

    public List<?> getPhotos() {
        return photos;
    }

    /**
     * Accepts a list of any element type and stores the reference as is, so later changes to the
     * caller's list show up here.
     */
    public void setPhotos(List<?> photos) {
        this.photos = photos;
    }

    public List<?> getHaves() {
        return haves;
    }

    public void setHaves(List<?> haves) {
        this.haves = haves;
    }

    public List<?> getThinks() {
        return thinks;
    }

    public void setThinks(List<?> thinks) {
        this.thinks = thinks;
    }

    public List<?> getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(List<?> evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * Static nested, so it is created as new Me5.UserEntity() without an outer instance.
     */
    public static class UserEntity implements Serializable {
        private int uid;
        private String mobile;
        /**
         * status is a string rather than a numeric code, and nothing here restricts its values.
         */
        private String status;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class UserinfoEntity implements Serializable {
        private int uid;
        private String username;
        /**
         * province and city are ints kept beside province_text and city_text. The numbers and
         * texts are set separately, and nothing here keeps them in step.
         */
        private int province;
        private int city;
        private String text_signature;
        private int age;
        private String wechat;
        private int gender;
        private String avatar;
        private int avatar_status;
        /**
         * modify_time and actionline are longs, and this class does not fix their unit.
         */
        private long modify_time;
        private long actionline;
        private String city_text;
        private String province_text;
        private int h_appointment;
        /**
         * h_id_auth is a string while h_id_status is an int, and the two are independent fields.
         */
        private String h_id_auth;
        /**
         * h_long and h_lat are strings, so any distance or map work must parse them first. A null
         * or malformed value fails at that parse, not here.
         */
        private String h_long;
        private String h_lat;
        /**
         * Status fields are ints, so an unset one reads as 0, the same as an explicit 0.
         */
        private int h_cart_status;
        private int h_profession_status;
        private int h_id_status;
        /**
         * The *_text fields hold strings separate from the int status fields beside them, and each
         * is null until set.
         */
        private String h_stature_text;
        private String h_weight_text;
        private String h_satisfied_parts_text;
        private String h_relationship_status_text;
        private String h_monthly_income_text;
        private String h_profession_text;
        private String h_cart_text;
        private String h_cart_icon;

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

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public String getText_signature() {
            return text_signature;
        }

        public void setText_signature(String text_signature) {
            this.text_signature = text_signature;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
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

        public int getAvatar_status() {
            return avatar_status;
        }

        public void setAvatar_status(int avatar_status) {
            this.avatar_status = avatar_status;
        }

        public long getModify_time() {
            return modify_time;
        }

        public void setModify_time(long modify_time) {
            this.modify_time = modify_time;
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

        public int getH_appointment() {
            return h_appointment;
        }

        public void setH_appointment(int h_appointment) {
            this.h_appointment = h_appointment;
        }

        public String getH_id_auth() {
            return h_id_auth;
        }

        public void setH_id_auth(String h_id_auth) {
            this.h_id_auth = h_id_auth;
        }

        public String getH_long() {
            return h_long;
        }

        public void setH_long(String h_long) {
            this.h_long = h_long;
        }

        public String getH_lat() {
            return h_lat;
        }

        public void setH_lat(String h_lat) {
            this.h_lat = h_lat;
        }

        public int getH_cart_status() {
            return h_cart_status;
        }

        public void setH_cart_status(int h_cart_status) {
            this.h_cart_status = h_cart_status;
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
            return h_satisfied_parts_text;
        }

        public void setH_satisfied_parts_text(String h_satisfied_parts_text) {
            this.h_satisfied_parts_text = h_satisfied_parts_text;
        }

        public String getH_relationship_status_text() {
            return h_relationship_status_text;
        }

        public void setH_relationship_status_text(String h_relationship_status_text) {
            this.h_relationship_status_text = h_relationship_status_text;
        }

        public String getH_monthly_income_text() {
            return h_monthly_income_text;
        }

        public void setH_monthly_income_text(String h_monthly_income_text) {
            this.h_monthly_income_text = h_monthly_income_text;
        }

        public String getH_profession_text() {
            return h_profession_text;
        }

        public void setH_profession_text(String h_profession_text) {
            this.h_profession_text = h_profession_text;
        }

        public String getH_cart_text() {
            return h_cart_text;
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
     * uid here is set independently of the uid in UserEntity and UserinfoEntity, and nothing in
     * this class checks that the three match.
     */
    public static class UserdataEntity implements Serializable {
        private int uid;
        private int photo_num;
        private int h_vip_level;
        /**
         * h_vip_time is a long and h_vip_level an int; they are set separately, with no link
         * between them here.
         */
        private long h_vip_time;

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
    }

    /**
     * Static nested; tid reads as 0 and name and hope as null until their setters run.
     */
    public static class TrystEntity implements Serializable {
        private int tid;
        private String name;
        private String hope;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHope() {
            return hope;
        }

        public void setHope(String hope) {
            this.hope = hope;
        }
    }
}
