/*
 * Holds one payment record row, with private fields whose setters and getters store and return
 * values unchanged.
 */
package com.garravex.wangwangpei.domain;

public class RedPaperList {
    private int id;
    /**
     * order_sn is a String here, while PingjiaItem keeps its order_sn as a long, so matching
     * records across the two needs a conversion.
     */
    private String order_sn;
    private String avatar;
    private String username;
    private int uid;
    private int touid;
    /**
     * pay_time is kept as the text it was set with, and no parsing into a time value happens here.
     */
    private String pay_time;
    private int goods_id;
    /**
     * amount is a String while fee is a double, and neither is derived from the other, so a caller
     * must set both.
     */
    private String amount;
    private double fee;
    private int order_status;

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public int getUid() {
        return uid;
    }

    public int getTouid() {
        return touid;
    }

    public String getPay_time() {
        return pay_time;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getAmount() {
        return amount;
    }

    public double getFee() {
        return fee;
    }

    public int getOrder_status() {
        return order_status;
    }
}
