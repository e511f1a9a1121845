/*
 * Mutable serializable record that carries one item's values: ids, a user's avatar, name, gender
 * and age, a price text, an ass_star rating with its good, medium and bad counts, identity and
 * voice flags, a voice URL, type and status codes, a creation time and a list of LiaoImage
 * entries. Each getter and setter only returns or stores its value as given, with no validation,
 * defaults or derived state. Whatever code fills the object therefore decides alone what the
 * values mean and whether they agree.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

/**
 * With Serializable and no explicit serialVersionUID, the JVM derives the version from the class
 * shape, so adding, removing or retyping a field makes older serialized copies unreadable. Writing
 * an instance also fails unless the images list and every LiaoImage in it are serializable at
 * runtime.
 */
public class LiaoListItem implements Serializable {

    /**
     * id is a long while uid is an int, so uid holds at most 2147483647.
     */
    private long id;
    private int uid;
    private String price_text;
    private String server;
    private String avatar;
    private String username;
    private int gender;
    private int age;
    /**
     * ass_star is a float kept apart from ass_star_num and the three star counts. Nothing here
     * computes one from the others, so they agree only if the caller sets them consistently.
     */
    private float ass_star;
    private int ass_star_num;
    private int star_good_num;
    private int star_med_num;
    private int star_bad_num;
    /**
     * Flag-like fields are ints, not booleans, and an unset one reads as 0, the same as an
     * explicit 0.
     */
    private int is_id_auth;
    private int is_voice;
    private String voice_url;
    private int type;

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    /**
     * Declared after its accessors. Java resolves fields regardless of order, so moving
     * declarations changes nothing.
     */
    private int goods_status;

    public int getWait_agree_num() {
        return wait_agree_num;
    }

    public void setWait_agree_num(int wait_agree_num) {
        this.wait_agree_num = wait_agree_num;
    }

    private int wait_agree_num;
    private List<LiaoImage> images;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    private long create_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }



    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setAss_star(float ass_star) {
        this.ass_star = ass_star;
    }

    public float getAss_star() {
        return ass_star;
    }

    public void setAss_star_num(int ass_star_num) {
        this.ass_star_num = ass_star_num;
    }

    public int getAss_star_num() {
        return ass_star_num;
    }

    public void setStar_good_num(int star_good_num) {
        this.star_good_num = star_good_num;
    }

    public int getStar_good_num() {
        return star_good_num;
    }

    public void setStar_med_num(int star_med_num) {
        this.star_med_num = star_med_num;
    }

    public int getStar_med_num() {
        return star_med_num;
    }

    public void setStar_bad_num(int star_bad_num) {
        this.star_bad_num = star_bad_num;
    }

    public int getStar_bad_num() {
        return star_bad_num;
    }

    public void setIs_id_auth(int is_id_auth) {
        this.is_id_auth = is_id_auth;
    }

    public int getIs_id_auth() {
        return is_id_auth;
    }

    public void setIs_voice(int is_voice) {
        this.is_voice = is_voice;
    }

    public int getIs_voice() {
        return is_voice;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setImages(List<LiaoImage> images) {
        this.images = images;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object. It is null
     * until setImages runs.
     */
    public List<LiaoImage> getImages() {
        return images;
    }
}
