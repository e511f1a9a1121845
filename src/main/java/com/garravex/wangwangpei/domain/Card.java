package com.garravex.wangwangpei.domain;

/**
 * Read-only card entry. The card number is kept as a String, so leading zeros survive, and
 * is_default is an int flag.
 */
public class Card {

    private int cid;
    private String bankname;
    private String cardnum;
    private int is_default;

    public int getCid() {
        return cid;
    }

    public String getBankname() {
        return bankname;
    }

    public String getCardnum() {
        return cardnum;
    }

    public int getIs_default() {
        return is_default;
    }
}
