/*
 * Groups a list of review entries with a summary block, each modelled by its own nested class with
 * plain getters and setters. Both nested classes are inner (non-static) classes. An instance can
 * therefore only be created through an existing Pingjia, as in pingjia.new PingjiaItem(), and each
 * one keeps a hidden reference to that outer object.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class Pingjia {

    /**
     * The list reference is stored and returned as given, and it is null until setList is called.
     */
    private List<PingjiaItem> list;
    private AssData assData;

    public List<PingjiaItem> getList() {
        return list;
    }

    public void setList(List<PingjiaItem> list) {
        this.list = list;
    }

    public AssData getAssData() {
        return assData;
    }

    public void setAssData(AssData assData) {
        this.assData = assData;
    }

    /**
     * As an inner class, PingjiaItem's constructor takes an implicit parameter for the enclosing
     * Pingjia. Code that builds it reflectively must supply that outer instance, because there is
     * no plain no-argument constructor.
     */
    public class PingjiaItem {

        private int uid;
        private int touid;
        private int type;
        /**
         * order_sn and create_time are longs while last_time is an int, so the two time fields do
         * not share a range.
         */
        private long order_sn;
        private int other_id;
        /**
         * anonymous and isdel are ints, not booleans, and default to 0 until set.
         */
        private int anonymous;
        private int star;
        private String remark;
        private long create_time;
        private int isdel;
        private int last_time;
        private String avatar;
        private String username;
        private int ua_id;


        public void setUa_id(int ua_id) {
            this.ua_id = ua_id;
        }

        public int getUa_id() {
            return ua_id;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUid() {
            return uid;
        }

        public void setTouid(int touid) {
            this.touid = touid;
        }

        public int getTouid() {
            return touid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setOrder_sn(long order_sn) {
            this.order_sn = order_sn;
        }

        public long getOrder_sn() {
            return order_sn;
        }

        public void setOther_id(int other_id) {
            this.other_id = other_id;
        }

        public int getOther_id() {
            return other_id;
        }

        public void setAnonymous(int anonymous) {
            this.anonymous = anonymous;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public int getStar() {
            return star;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setIsdel(int isdel) {
            this.isdel = isdel;
        }

        public int getIsdel() {
            return isdel;
        }

        public void setLast_time(int last_time) {
            this.last_time = last_time;
        }

        public int getLast_time() {
            return last_time;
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


    }

    /**
     * AssData keeps ass_star and ass_star_num as floats, unlike the int fields of the same names
     * in MyLiaoInfo, so a count read here may carry a fractional part.
     */
    public class AssData {

        private float ass_star;
        private float ass_star_num;

        public float getAss_star() {
            return ass_star;
        }

        public void setAss_star(float ass_star) {
            this.ass_star = ass_star;
        }

        public float getAss_star_num() {
            return ass_star_num;
        }

        public void setAss_star_num(float ass_star_num) {
            this.ass_star_num = ass_star_num;
        }
    }
}
