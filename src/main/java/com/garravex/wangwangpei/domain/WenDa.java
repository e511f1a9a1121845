/*
 * Holds one question-and-answer record as mutable fields with getters and setters; no method
 * derives or checks any value. Fields prefixed q_ and a_ come in parallel pairs, such as q_status
 * and a_status, qvoice_second and avoice_second, and q_share_price and a_share_price. Money
 * amounts, voice lengths and the is_ fields are Strings, while ids, counts and times are numbers.
 * showSecond, playLeft and playRight have default access, so classes in the same package can read
 * and write them directly without the accessors.
 */
package com.garravex.wangwangpei.domain;

public class WenDa {
    //    qa_id 问答id
    private int qa_id;
    //    q_status 问答状态
    private int q_status;
    //    a_status 回答状态
    private int a_status;
    /**
     * is_anonymous is a String, not a boolean, so callers must compare its text. An unset value is
     * null, so calling equals on it then throws NullPointerException.
     */
    private String is_anonymous;
    private String avatar;
    private String toavatar;
    /**
     * order_sn is a long, so values above the int range are kept. Unset, it reads 0.
     */
    private long order_sn;
    private int uid;
    /**
     * uid and touid, avatar and toavatar, and gender and togender each pair one side with the
     * other. togender is declared further down, after its accessors, which Java allows.
     */
    private int touid;
    private int pb_id;
    private int match_id;

    private String content;

    private long create_time;

    private int gender;

    private int a_qd_id;

    private int q_qd_id;

    /**
     * Voice lengths are held as Strings, so a caller needing a number must parse them. A null or
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private String qvoice_second;

    private String qvoice_signature;

    private String q_price_txt;
    private String price_txt;

    private String q_share_price;
    private String a_share_price;

    private String avoice_second;

    private String reject_txt;

    private String price;

    private int listen_num;

    private String avoice_signature;
    /**
     * Unlike qvoice_second and avoice_second, showSecond is an int, 0 until assigned. Same-package
     * code can set it directly, bypassing setShowSecond.
     */
    int showSecond;

    private String type;
    private int like_num;

    /**
     * is_have_like is a String beside the int like_num. Setting one does not update the other, so
     * a caller changing the like state must adjust both.
     */
    private String is_have_like;

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getIs_have_like() {
        return is_have_like;
    }

    public void setIs_have_like(String is_have_like) {
        this.is_have_like = is_have_like;
    }

    public int getShowSecond() {
        return showSecond;
    }

    public void setShowSecond(int showSecond) {
        this.showSecond = showSecond;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    /**
     * These four fields sit between accessor groups, which Java allows. The getter and setter
     * names repeat the field names exactly, including the capital L in is_q_Listen and
     * is_a_Listen, so callers must use those exact names.
     */
    private String is_q_Listen;

    private String q_listten_price;

    private String is_a_Listen;

    private String a_listten_price;

    public String getIs_q_Listen() {
        return is_q_Listen;
    }

    public void setIs_q_Listen(String is_q_Listen) {
        this.is_q_Listen = is_q_Listen;
    }

    public String getQ_listten_price() {
        return q_listten_price;
    }

    public void setQ_listten_price(String q_listten_price) {
        this.q_listten_price = q_listten_price;
    }

    public String getIs_a_Listen() {
        return is_a_Listen;
    }

    public void setIs_a_Listen(String is_a_Listen) {
        this.is_a_Listen = is_a_Listen;
    }

    public String getA_listten_price() {
        return a_listten_price;
    }

    public void setA_listten_price(String a_listten_price) {
        this.a_listten_price = a_listten_price;
    }

    public int getQa_id() {
        return qa_id;
    }

    public void setQa_id(int qa_id) {
        this.qa_id = qa_id;
    }

    public long getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(long order_sn) {
        this.order_sn = order_sn;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTouid() {
        return touid;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }

    public int getPb_id() {
        return pb_id;
    }

    public void setPb_id(int pb_id) {
        this.pb_id = pb_id;
    }

    public int getQ_status() {
        return q_status;
    }

    public void setQ_status(int q_status) {
        this.q_status = q_status;
    }

    public int getA_status() {
        return a_status;
    }

    public void setA_status(int a_status) {
        this.a_status = a_status;
    }

    public int getListen_num() {
        return listen_num;
    }

    public void setListen_num(int listen_num) {
        this.listen_num = listen_num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToavatar() {
        return toavatar;
    }

    public void setToavatar(String toavatar) {
        this.toavatar = toavatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Reads togender, which is declared just below. An unset value returns 0.
     */
    public int getTogender() {
        return togender;
    }

    public void setTogender(int togender) {
        this.togender = togender;
    }

    private int togender;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getQ_qd_id() {
        return q_qd_id;
    }

    public void setQ_qd_id(int q_qd_id) {
        this.q_qd_id = q_qd_id;
    }

    public int getA_qd_id() {
        return a_qd_id;
    }

    public void setA_qd_id(int a_qd_id) {
        this.a_qd_id = a_qd_id;
    }

    public String getQvoice_second() {
        return qvoice_second;
    }

    public void setQvoice_second(String qvoice_second) {
        this.qvoice_second = qvoice_second;
    }

    public String getQvoice_signature() {
        return qvoice_signature;
    }

    public void setQvoice_signature(String qvoice_signature) {
        this.qvoice_signature = qvoice_signature;
    }

    public String getAvoice_second() {
        return avoice_second;
    }

    public void setAvoice_second(String avoice_second) {
        this.avoice_second = avoice_second;
    }

    public String getAvoice_signature() {
        return avoice_signature;
    }

    public void setAvoice_signature(String avoice_signature) {
        this.avoice_signature = avoice_signature;
    }

    public String getReject_txt() {
        return reject_txt;
    }

    public void setReject_txt(String reject_txt) {
        this.reject_txt = reject_txt;
    }

    public String getQ_price_txt() {
        return q_price_txt;
    }

    public void setQ_price_txt(String q_price_txt) {
        this.q_price_txt = q_price_txt;
    }

    public String getPrice_txt() {
        return price_txt;
    }

    public void setPrice_txt(String price_txt) {
        this.price_txt = price_txt;
    }

    public String getQ_share_price() {
        return q_share_price;
    }

    public void setQ_share_price(String q_share_price) {
        this.q_share_price = q_share_price;
    }

    public String getA_share_price() {
        return a_share_price;
    }

    public void setA_share_price(String a_share_price) {
        this.a_share_price = a_share_price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * playLeft and playRight share showSecond's default access and plain int storage. Both are 0
     * until set, and nothing checks how one relates to the other.
     */
    int playLeft;
    int playRight;

    public int getPlayLeft() {
        return playLeft;
    }

    public void setPlayLeft(int playLeft) {
        this.playLeft = playLeft;
    }

    public int getPlayRight() {
        return playRight;
    }

    public void setPlayRight(int playRight) {
        this.playRight = playRight;
    }
}
