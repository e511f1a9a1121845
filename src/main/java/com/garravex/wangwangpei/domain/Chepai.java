package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Groups CarEntity items under one letter string. Only CarEntity implements Serializable, so a
 * single entry can be serialized but a whole Chepai cannot.
 */
public class Chepai {

    private String letter;
    private List<CarEntity> list;

    public String getLetter() {
        return letter;
    }

    public List<CarEntity> getList() {
        return list;
    }

    /**
     * Read-only id, name and icon string; these read as 0 or null unless filled from outside.
     */
    public static class CarEntity implements Serializable {

        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
