/*
 * Holds one question entry: an int pb_id, content text, price and share_price kept as strings with
 * no numeric parsing, an int type, and a checked flag that starts out false. Because it is
 * Serializable, a whole instance can be put into an Intent or Bundle. pb_id has the same name and
 * int type as the pb_id field that postAskQuestion sends.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class Question implements Serializable {

    private int pb_id;
    private String content;
    private String price;
    private String share_price;
    private int type;
    private boolean checked;

    public int getPb_id() {
        return pb_id;
    }

    public void setPb_id(int pb_id) {
        this.pb_id = pb_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShare_price(String share_price) {
        this.share_price = share_price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
