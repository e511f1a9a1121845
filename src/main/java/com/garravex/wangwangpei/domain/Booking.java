/*
 * Pairs a total_count with a list of ListEntity rows describing users. Nothing ties total_count to
 * the list's size, so counts and list length can differ. Only co_id and order_sn can be changed
 * after the object exists.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class Booking {

    private int total_count;
    private List<ListEntity> list;

    public int getTotal_count() {
        return total_count;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One row; apart from the two setters every field is read-only, and unassigned fields read as
     * 0 or null.
     */
    public static class ListEntity {

        private int id;
        private int uid;
        private String username;
        private String avatar;
        private int gender;
        private String job_name;
        private int is_id_auth;
        private int is_voice;
        private int co_id;
        /**
         * A long rather than an int, so values above 2,147,483,647 still fit.
         */
        private long order_sn;

        public int getId() {
            return id;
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

        public String getJob_name() {
            return job_name;
        }

        public int getIs_id_auth() {
            return is_id_auth;
        }

        public int getIs_voice() {
            return is_voice;
        }

        public int getCo_id() {
            return co_id;
        }

        public void setCo_id(int co_id) {
            this.co_id = co_id;
        }

        public long getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(long order_sn) {
            this.order_sn = order_sn;
        }
    }
}
