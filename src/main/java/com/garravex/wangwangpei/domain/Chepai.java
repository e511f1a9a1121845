package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class Chepai {


    public static class CarEntity implements Serializable {

        private int id;
        private String icon;

        public int getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }
    }
}
