/*
 * Pairs an int total with a list of Yaoyue items. Both are read-only here.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class YaoyueBitchList {

    private int total;
    private List<Yaoyue> list;

    public int getTotal() {
        return total;
    }

    public List<Yaoyue> getList() {
        return list;
    }
}
