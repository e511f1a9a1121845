/*
 * Serializable wrapper around one list of image strings; the constructor stores the given list
 * itself and the getter returns that same list.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

public class Attach implements Serializable {

    private List<String> images;

    public Attach(List<String> images) {
        this.images = images;
    }

    public List<String> getImages() {
        return images;
    }
}
