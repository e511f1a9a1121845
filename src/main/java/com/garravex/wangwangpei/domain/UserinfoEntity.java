/*
 * Holds one user's identity, contact, chat, token and location values, plus several int settings
 * and counters, as a single Serializable object. It can only be built through the 26-argument
 * constructor, which copies each argument into the same-named field. The exception is chat_pwd,
 * which is taken only when TextUtils.isEmpty reports it non-empty. voice_signature, is_id_auth and
 * city_name get no constructor argument and stay null or 0 until their setters run. After
 * construction any field can be replaced through its setter with no checks.
 */
package com.garravex.wangwangpei.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserinfoEntity implements Serializable {
    /**
     * The fields are declared in a different order from the constructor parameters, so match
     * arguments to the parameter list, not to this list.
     */
    private int uid;
    private String username;
    private String mobile;
    /**
     * lat and long_loc are strings here, unlike the doubles h_lat and h_long in
     * UserInfo.UserinfoEntity. Callers must parse them before any numeric use.
     */
    private String lat;
    private String long_loc;
    private String text_signature;
    private String voice_signature;
    private int if_show;
    private int age;
    private int gender;
    private String avatar;
    private String job_name;
    private String chat_name;
    private String chat_pwd;
    private String wechat;
    private int job_id;
    private String accessToken;
    private int chatId;
    private int h_appointment;
    private int h_vip_level;
    private int photo_num;
    private long h_vip_time;
    /**
     * is_id_auth has no constructor parameter, so it reads 0 until setIs_id_auth is called;
     * city_name likewise stays null until setCity_name.
     */
    private int is_id_auth;
    private int province_id;
    private int city;
    private String city_name;
    private int is_app_sound;
    private String province_text;
    private int avatar_status;


    public int getAvatar_status() {
        return avatar_status;
    }

    public void setAvatar_status(int avatar_status) {
        this.avatar_status = avatar_status;
    }

    public String getProvince_text() {
        return province_text;
    }

    public void setProvince_text(String province_text) {
        this.province_text = province_text;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public int getH_appointment() {
        return h_appointment;
    }

    public void setH_appointment(int h_appointment) {
        this.h_appointment = h_appointment;
    }

    public int getH_vip_level() {
        return h_vip_level;
    }

    public void setH_vip_level(int h_vip_level) {
        this.h_vip_level = h_vip_level;
    }

    public int getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(int photo_num) {
        this.photo_num = photo_num;
    }

    public long getH_vip_time() {
        return h_vip_time;
    }

    public void setH_vip_time(long h_vip_time) {
        this.h_vip_time = h_vip_time;
    }

    public String getLong_loc() {
        return long_loc;
    }

    public void setLong_loc(String long_loc) {
        this.long_loc = long_loc;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getIs_app_sound() {
        return is_app_sound;
    }

    public void setIs_app_sound(int is_app_sound) {
        this.is_app_sound = is_app_sound;
    }

    public int getIs_id_auth() {
        return is_id_auth;
    }

    public void setIs_id_auth(int is_id_auth) {
        this.is_id_auth = is_id_auth;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    /**
     * Declaring this constructor means Java supplies no no-argument one, so every creation site
     * passes all 26 values. Neighbouring parameters of the same type can be swapped without a
     * compile error. For example, passing province_id then city silently puts each value in the
     * other's field, since the parameters run city then province_id, the reverse of the field
     * order. The same applies to long_loc and lat, and to if_show and gender.
     */
    public UserinfoEntity(int uid, String username, String text_signature, int job_id, String avatar, int if_show,
                          int gender, String job_name, int age, String chat_name, String chat_pwd, String mobile, int is_app_sound, int avatar_status, String province_text,
                          String accessToken, int chatId, String wechat, int h_appointment, int h_vip_level, int photo_num, long h_vip_time, String long_loc, String lat,
                          int city, int province_id) {
        this.uid = uid;
        this.username = username;
        this.text_signature = text_signature;
        this.job_name = job_name;
        this.if_show = if_show;
        this.age = age;
        this.gender = gender;
        this.avatar = avatar;
        this.job_id = job_id;
        this.chat_name = chat_name;
        // an empty chat password leaves the field unset
        if (!TextUtils.isEmpty(chat_pwd)) {
            // TextUtils.isEmpty is true for null as well as for a zero-length string. After
            // construction, chat_pwd is therefore either null or a non-empty string.
            this.chat_pwd = chat_pwd;
        }
        this.mobile = mobile;
        this.is_app_sound = is_app_sound;
        this.avatar_status = avatar_status;
        this.province_text = province_text;
        this.accessToken = accessToken;
        this.chatId = chatId;
        this.wechat = wechat;
        this.h_appointment = h_appointment;
        this.h_vip_level = h_vip_level;
        this.photo_num = photo_num;
        this.h_vip_time = h_vip_time;
        this.long_loc = long_loc;
        this.lat = lat;
        this.city = city;
        this.province_id = province_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setText_signature(String text_signature) {
        this.text_signature = text_signature;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public void setIf_show(int if_show) {
        this.if_show = if_show;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The only way voice_signature gets a value; getVoice_signature returns null until this runs.
     */
    public void setVoice_signature(String voice_signature) {
        this.voice_signature = voice_signature;
    }

    public String getChat_name() {
        return chat_name;
    }

    public void setChat_name(String chat_name) {
        this.chat_name = chat_name;
    }

    public String getChat_pwd() {
        return chat_pwd;
    }

    /**
     * Unlike the constructor, this setter stores any value, an empty string included. Once it is
     * called, chat_pwd is no longer guaranteed to be null or non-empty.
     */
    public void setChat_pwd(String chat_pwd) {
        this.chat_pwd = chat_pwd;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getText_signature() {
        return text_signature;
    }

    public String getJob_name() {
        return job_name;
    }

    public int getIf_show() {
        return if_show;
    }

    public int getAge() {
        return age;
    }

    /**
     * Returns null unless setVoice_signature was called, because the constructor never sets this
     * field.
     */
    public String getVoice_signature() {
        return voice_signature;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getJob_id() {
        return job_id;
    }
}
