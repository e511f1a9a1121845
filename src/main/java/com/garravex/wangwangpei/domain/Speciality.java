/*
 * Id-and-name pair that is fixed once the constructor has set it, since there are no setters. It
 * is Serializable, so it can travel whole in an Intent.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class Speciality implements Serializable {

    private int id;
    private String name;

    public Speciality(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
