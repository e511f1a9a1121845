/*
 * Serializable holder of a uid and an avatar. The uid-only constructor leaves avatar null, and
 * avatar has no setter.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class Singles implements Serializable {

    private int uid;
    private String avatar;

    public Singles() {
    }

    public Singles(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }
}
