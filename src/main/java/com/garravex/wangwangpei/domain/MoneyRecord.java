package com.garravex.wangwangpei.domain;

/**
 * Read-only record. money and create_time are kept as strings, so any arithmetic or date
 * comparison must parse them first.
 */
public class MoneyRecord {

    private int uid;
    private String username;
    private String avatar;
    private String content;
    private String type_text;
    private String create_time;
    private int is_read;
    private String money;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getType_text() {
        return type_text;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getMoney() {
        return money;
    }
}
