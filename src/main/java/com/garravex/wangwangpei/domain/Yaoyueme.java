/*
 * Read-only shape of one entry keyed by an int te_id, the same name and type as the te_id field
 * that postTrystHandle and postTrystEvaluate send. It mixes person fields, contact fields and
 * status fields. distance is a double, unlike the text distance in Topic. amount is a string, so
 * no money arithmetic happens here. virtual_status and is_anonymity are ints that this class never
 * interprets, and every field keeps its default until filled reflectively.
 */
package com.garravex.wangwangpei.domain;

public class Yaoyueme {

    private int te_id;
    private int uid;
    private String username;
    private String avatar;
    private int gender;
    private int age;
    private double distance;
    private int success_num;
    private int h_vip_level;
    private String h_stature_text;
    private String h_weight_text;
    private String chat_name;
    private String wechat;
    private int virtual_status;
    private String amount;
    private int is_anonymity;

    public int getTe_id() {
        return te_id;
    }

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

    public double getDistance() {
        return distance;
    }

    public int getSuccess_num() {
        return success_num;
    }

    public int getH_vip_level() {
        return h_vip_level;
    }

    public String getH_stature_text() {
        return h_stature_text;
    }

    public String getH_weight_text() {
        return h_weight_text;
    }

    public String getChat_name() {
        return chat_name;
    }

    public String getWechat() {
        return wechat;
    }

    public int getVirtual_status() {
        return virtual_status;
    }

    public String getAmount() {
        return amount;
    }

    public int getIs_anonymity() {
        return is_anonymity;
    }
}
