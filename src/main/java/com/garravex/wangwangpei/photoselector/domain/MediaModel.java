/*
 * Serializable holder for one picked local image path, so lists of picks can travel in intent
 * extras.
 */
package com.garravex.wangwangpei.photoselector.domain;

import java.io.Serializable;

/**
 * 选中的本地图片
 */
public class MediaModel implements Serializable {
    private String originalPath;

    public MediaModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
