/*
 * Read-only shape of a topic entry: an int at_id, display fields about a person, and two colour
 * strings. Unlike in VisitList and Yaoyueme, gender here is a String. Distance arrives as
 * ready-made text in distanct_txt rather than as a number. Nothing here parses color or
 * background_color, and tag stays null unless filled reflectively.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class Topic {

    private int at_id;
    private String name;
    private String avatar;
    private String gender;
    private int age;
    private int vip_level;
    private String relationship_status_txt;
    private String distanct_txt;
    private String newtime;
    private int num;
    private List<String> tag;
    private String color;
    private String background_color;

    public int getAt_id() {
        return at_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getVip_level() {
        return vip_level;
    }

    public String getRelationship_status_txt() {
        return relationship_status_txt;
    }

    public String getDistanct_txt() {
        return distanct_txt;
    }

    public String getNewtime() {
        return newtime;
    }

    public int getNum() {
        return num;
    }

    public List<String> getTag() {
        return tag;
    }

    public String getColor() {
        return color;
    }

    public String getBackground_color() {
        return background_color;
    }
}
