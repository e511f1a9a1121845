package com.garravex.wangwangpei.domain;

/**
 * Read-only record of ids, a status, a type as both number and text, and two names. Nothing here
 * assigns the fields, so unless they are filled from outside they read as 0 or null.
 */
public class Auth {

    private int aid;
    private int status;
    private int type_id;
    private String type_text;
    private String name;
    private String other_name;

    public int getAid() {
        return aid;
    }

    public int getStatus() {
        return status;
    }

    public int getType_id() {
        return type_id;
    }

    public String getType_text() {
        return type_text;
    }

    public String getName() {
        return name;
    }

    public String getOther_name() {
        return other_name;
    }
}
