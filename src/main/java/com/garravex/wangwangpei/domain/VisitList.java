/*
 * Read-only shape of one visit entry: uid, username, avatar, int age and gender, and visit_time as
 * a long whose unit this class does not fix.
 */
package com.garravex.wangwangpei.domain;

public class VisitList {

    private int uid;
    private String username;
    private String avatar;
    private int age;
    private int gender;
    private long visit_time;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public long getVisit_time() {
        return visit_time;
    }
}
