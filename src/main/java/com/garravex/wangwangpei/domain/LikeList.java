package com.garravex.wangwangpei.domain;

/**
 * User entry with profile fields and int flags is_read, is_both, is_both_theme and is_chat.
 * is_read is the only one with a setter, so it alone can be changed in place.
 */
public class LikeList {

    private int uid;
    private String username;
    private String avatar;
    private int gender;
    private int age;
    private String job_name;
    private int is_read;
    private int is_both;
    private int is_both_theme;
    private int is_chat;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getJob_name() {
        return job_name;
    }

    public int getIs_read() {
        return is_read;
    }

    /**
     * Lets the read flag be updated locally without rebuilding the entry.
     */
    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_both() {
        return is_both;
    }

    public int getIs_both_theme() {
        return is_both_theme;
    }

    public int getIs_chat() {
        return is_chat;
    }
}
