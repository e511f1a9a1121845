/*
 * Holds one listing record as plain mutable state. Every field is private and is reached only
 * through a matching setter and getter, with no checks, derived values or other behaviour between
 * them. Numeric fields read as 0 until set, and the String fields and the image list read as null.
 * Nothing ties one field to another, so a caller that fills the record must keep related fields
 * consistent itself.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class MyLiaoInfo {

    private int id;
    private int uid;
    private int type;
    private int cat;
    private int time_range;
    private int time_unit;
    /**
     * The integer price and price_text are stored separately, and setting one never updates the
     * other, so a caller that changes the price must also set the text if both are shown.
     */
    private int price;
    private String price_text;
    private String server;
    private String avatar;
    private String username;
    private int gender;
    private int age;
    /**
     * ass_star and ass_star_num are plain ints set from outside, and no code here computes them
     * from the three per-level counts below.
     */
    private int ass_star;
    private int ass_star_num;
    /**
     * The three per-level counts are independent fields, and nothing checks that they add up to
     * ass_star_num.
     */
    private int star_bad_num;
    private int star_med_num;
    private int star_good_num;
    /**
     * setImages stores the caller's list reference and getImages returns that same reference, so
     * changes made through either side are seen by both; it stays null until set.
     */
    private List<LiaoImage> images;
    private int goods_status;
    private int order_status;
    private int is_id_auth;
    /**
     * is_id_auth and is_voice are ints rather than booleans and default to 0, and is_voice is not
     * linked to voice_url, which stays null unless set separately.
     */
    private int is_voice;
    private String voice_url;
    /**
     * create_time is an int, so any stored time value must fit the 32-bit signed range; PeiDomain
     * keeps its create_time as a long instead.
     */
    private int create_time;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public int getCat() {
        return cat;
    }

    public void setTime_range(int time_range) {
        this.time_range = time_range;
    }

    public int getTime_range() {
        return time_range;
    }

    public void setTime_unit(int time_unit) {
        this.time_unit = time_unit;
    }

    public int getTime_unit() {
        return time_unit;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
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

    public void setAss_star(int ass_star) {
        this.ass_star = ass_star;
    }

    public int getAss_star() {
        return ass_star;
    }

    public void setAss_star_num(int ass_star_num) {
        this.ass_star_num = ass_star_num;
    }

    public int getAss_star_num() {
        return ass_star_num;
    }

    public void setStar_bad_num(int star_bad_num) {
        this.star_bad_num = star_bad_num;
    }

    public int getStar_bad_num() {
        return star_bad_num;
    }

    public void setStar_med_num(int star_med_num) {
        this.star_med_num = star_med_num;
    }

    public int getStar_med_num() {
        return star_med_num;
    }

    public void setStar_good_num(int star_good_num) {
        this.star_good_num = star_good_num;
    }

    public int getStar_good_num() {
        return star_good_num;
    }

    public void setImages(List<LiaoImage> images) {
        this.images = images;
    }

    public List<LiaoImage> getImages() {
        return images;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getOrder_status() {
        return order_status;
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

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getCreate_time() {
        return create_time;
    }


}
