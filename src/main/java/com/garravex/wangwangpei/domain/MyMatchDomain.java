/*
 * Holds one match between two users, with a parallel set of f_-prefixed and t_-prefixed fields for
 * each side, plus shared values such as start time and the question-and-answer fields. It
 * implements Serializable, so instances can be written with Java serialization. It also implements
 * Cloneable, so callers can take a copy through clone() before editing. Apart from clone, the
 * class is plain getters and setters with no checks.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class MyMatchDomain implements Serializable,Cloneable {
    private int create_time;
    private int match_id;
    /**
     * Each f_ field has a t_ counterpart of the same type. Code that swaps or compares the two
     * sides must handle both sets, including the two chat-name fields declared further down.
     */
    private int f_uid;
    private int f_share;
    private int f_feel;
    private int f_comment;
    private String f_username;
    private int f_gender;
    private String f_avatar;
    private int t_uid;
    private int t_share;
    private int t_feel;
    private int t_comment;
    private String t_username;
    private int t_gender;
    private String t_avatar;
    private String t_chat_name;
    private String f_chat_name;
    private int start_time;
    private int feel;
    private int ifqa;//是否开始问答   0未开始   1 已经开始
    /**
     * qa_num is stored as a String, not an int, so callers must parse it before any arithmetic,
     * and it reads as null if never set.
     */
    private String qa_num;//问答次数

    /**
     * Returns a field-by-field copy made by Object.clone. Every field is a primitive or a String,
     * and Strings are immutable, so the copy can be changed through its setters without affecting
     * the original.
     */
    @Override
    public MyMatchDomain clone() {
        MyMatchDomain o = null;
        try {
            // super.clone succeeds here because the class implements Cloneable; without that
            // interface Object.clone would throw CloneNotSupportedException.
            o = (MyMatchDomain)super.clone();
        } catch(CloneNotSupportedException e) {
            // On that exception the stack trace is printed and o stays null, so the method returns
            // null instead of throwing.
            e.printStackTrace();
        }
        return o;
    }


    public  int getMatch_id() {
        return match_id;
    }

    public  void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public  int getF_uid() {
        return f_uid;
    }

    public  void setF_uid(int f_uid) {
        this.f_uid = f_uid;
    }

    public  int getF_share() {
        return f_share;
    }

    public  void setF_share(int f_share) {
        this.f_share = f_share;
    }

    public  int getF_feel() {
        return f_feel;
    }

    public  void setF_feel(int f_feel) {
        this.f_feel = f_feel;
    }

    public  int getF_comment() {
        return f_comment;
    }

    public  void setF_comment(int f_comment) {
        this.f_comment = f_comment;
    }

    public  String getF_username() {
        return f_username;
    }

    public  void setF_username(String f_username) {
        this.f_username = f_username;
    }

    public  int getF_gender() {
        return f_gender;
    }

    public  void setF_gender(int f_gender) {
        this.f_gender = f_gender;
    }

    public  String getF_avatar() {
        return f_avatar;
    }

    public  void setF_avatar(String f_avatar) {
        this.f_avatar = f_avatar;
    }

    public  String getF_chat_name() {
        return f_chat_name;
    }

    public  void setF_chat_name(String f_chat_name) {
        this.f_chat_name = f_chat_name;
    }

    public  int getT_uid() {
        return t_uid;
    }

    public  void setT_uid(int t_uid) {
        this.t_uid = t_uid;
    }

    public  int getT_share() {
        return t_share;
    }

    public  void setT_share(int t_share) {
        this.t_share = t_share;
    }

    public  int getT_feel() {
        return t_feel;
    }

    public  void setT_feel(int t_feel) {
        this.t_feel = t_feel;
    }

    public  int getT_comment() {
        return t_comment;
    }

    public  void setT_comment(int t_comment) {
        this.t_comment = t_comment;
    }

    public  String getT_username() {
        return t_username;
    }

    public  void setT_username(String t_username) {
        this.t_username = t_username;
    }

    public  int getT_gender() {
        return t_gender;
    }

    public  void setT_gender(int t_gender) {
        this.t_gender = t_gender;
    }

    public  String getT_avatar() {
        return t_avatar;
    }

    public  void setT_avatar(String t_avatar) {
        this.t_avatar = t_avatar;
    }

    public  String getT_chat_name() {
        return t_chat_name;
    }

    public  void setT_chat_name(String t_chat_name) {
        this.t_chat_name = t_chat_name;
    }

    public  int getCreate_time() {
        return create_time;
    }

    public  void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public  int getStart_time() {
        return start_time;
    }

    public  void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getFeel() {
        return feel;
    }

    public void setFeel(int feel) {
        this.feel = feel;
    }

    public int getIfqa() {
        return ifqa;
    }

    public void setIfqa(int ifqa) {
        this.ifqa = ifqa;
    }

    public String getQa_num() {
        return qa_num;
    }

    public void setQa_num(String qa_num) {
        this.qa_num = qa_num;
    }
}
