/*
 * Mutable, Serializable area record: int area_id and pid, a title, an int sort and an addr string,
 * each with a plain getter and setter. area_id is an int, like the area_id field that getTRYPublic
 * sends. Nothing here checks that pid refers to an existing Zone.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class Zone implements Serializable {

    private int area_id;
    private int pid;
    private String title;
    private int sort;
    private String addr;

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
