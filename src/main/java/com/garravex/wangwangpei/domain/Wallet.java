/*
 * Holds one wallet record as private fields with a getter and a setter for each, and nothing is
 * computed or checked. money and balance are Strings, so they keep whatever text was set, and any
 * sum or comparison needs parsing by the caller.
 */
package com.garravex.wangwangpei.domain;

/**
 * create_time is a long while modify_time is a String, so the two times cannot be compared without
 * converting one of them. Unset, they read 0 and null.
 */
public class Wallet {
    //账户ID
    private int id;
    //账户所属用户ID
    private int uid;
    //账户类型
    private int type;
    /**
     * type_id is a second int beside type. The class keeps no relation between them, so each must
     * be set separately.
     */
    private int type_id;
    //金额
    private String money;
    //创建时间
    private long create_time;
    //修改时间
    private String modify_time;
    //明细状态
    private int status;
    //余额
    private String balance;

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getType_id() {
        return type_id;
    }

    public String getMoney() {
        return money;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getModify_time() {
        return modify_time;
    }

    public int getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }
}
