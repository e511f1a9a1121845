/*
 * Read-only name, descript and url strings. There are no setters, so values come only from
 * reflective filling.
 */
package com.garravex.wangwangpei.domain;

public class Version {

    private String name;
    private String descript;
    private String url;

    public String getName() {
        return name;
    }

    public String getDescript() {
        return descript;
    }

    public String getUrl() {
        return url;
    }
}
