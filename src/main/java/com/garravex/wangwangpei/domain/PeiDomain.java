/*
 * Holds a pairing between two users as f_ and t_ fields. The only constructor requires the match
 * id and creation time up front, and the remaining fields are filled in through setters.
 */
package com.garravex.wangwangpei.domain;

public class PeiDomain {
    /**
     * create_time is a long here, whereas MyMatchDomain uses an int for its field of the same
     * name, so copying from this class into that one needs a narrowing cast.
     */
    private long create_time;
    private int match_id;
    private int f_uid;
    private String f_username;
    private int f_gender;
    private String f_avatar;
    private int t_uid;
    private String t_username;
    private int t_gender;
    private String t_avatar;
    /**
     * ifshare is an int that stays 0 until setIfshare is called.
     */
    private int ifshare;

    /**
     * There is no no-argument constructor, so every instance starts with a match id and creation
     * time, while the user fields stay 0 or null until their setters run.
     */
    public PeiDomain(int match_id, long create_time) {
        this.match_id = match_id;
        this.create_time = create_time;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public void setF_uid(int f_uid) {
        this.f_uid = f_uid;
    }

    public void setF_username(String f_username) {
        this.f_username = f_username;
    }

    public void setF_gender(int f_gender) {
        this.f_gender = f_gender;
    }

    public void setF_avatar(String f_avatar) {
        this.f_avatar = f_avatar;
    }

    public void setT_uid(int t_uid) {
        this.t_uid = t_uid;
    }

    public void setT_username(String t_username) {
        this.t_username = t_username;
    }

    public void setT_gender(int t_gender) {
        this.t_gender = t_gender;
    }

    public void setT_avatar(String t_avatar) {
        this.t_avatar = t_avatar;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setIfshare(int ifshare) {
        this.ifshare = ifshare;
    }

    public int getMatch_id() {
        return match_id;
    }

    public int getF_uid() {
        return f_uid;
    }

    public String getF_username() {
        return f_username;
    }

    public int getF_gender() {
        return f_gender;
    }

    public String getF_avatar() {
        return f_avatar;
    }

    public int getT_uid() {
        return t_uid;
    }

    public String getT_username() {
        return t_username;
    }

    public int getT_gender() {
        return t_gender;
    }

    public String getT_avatar() {
        return t_avatar;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getIfshare() {
        return ifshare;
    }
}
