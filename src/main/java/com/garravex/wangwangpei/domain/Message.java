package com.garravex.wangwangpei.domain;

/**
 * Message entry with sender, type, content, a long send_time and extra details in ExtraEntity.
 * Only read_status and link have setters.
 */
public class Message {

    private int id;
    private int uid;
    private String username;
    private String avatar;
    private int type;
    private String content;
    private long send_time;
    private int read_status;
    private String link;
    private String url;
    private String chat;
    private String contact;
    /**
     * order_sn is a String here, while Booking.ListEntity keeps its order_sn as a long, so moving
     * a value between them needs a conversion.
     */
    private String order_sn;
    private int match_id;
    /**
     * Null unless assigned, so readers must check it before reading id, is_anonymity or msgtype.
     */
    private ExtraEntity extra;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getSend_time() {
        return send_time;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public String getChat() {
        return chat;
    }

    public String getContact() {
        return contact;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getMatch_id() {
        return match_id;
    }

    public ExtraEntity getExtra() {
        return extra;
    }

    public static class ExtraEntity {

        private int id;
        private int is_anonymity;
        private int msgtype;

        public int getId() {
            return id;
        }

        public int getIs_anonymity() {
            return is_anonymity;
        }

        public int getMsgtype() {
            return msgtype;
        }
    }
}
