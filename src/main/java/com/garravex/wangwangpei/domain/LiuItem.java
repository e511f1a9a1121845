package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable content item with a subject, text, a digest, string lists of tags and attachments,
 * counters, like and collect flags and a nested share_info. Only tid, likes, dislikes, iflike,
 * ifdislike and ifcollect have setters. share_info also implements Serializable, so the whole item
 * can be written with Java serialization as long as its lists are serializable implementations.
 */
public class LiuItem implements Serializable {

    private int tid;
    private String subject;
    private String content;
    private String digest;
    private List<String> tag;
    private List<String> attach;
    private String link;
    private int hit;
    /**
     * create_time is a String while start_time and end_time are ints, so comparing them needs a
     * conversion first.
     */
    private String create_time;
    private int start_time;
    private int end_time;
    private int num;
    private int likes;
    private int dislikes;
    private int iflike;
    private int ifdislike;
    private int ifcollect;
    private ShareInfoEntity share_info;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getDigest() {
        return digest;
    }

    public List<String> getTag() {
        return tag;
    }

    public List<String> getAttach() {
        return attach;
    }

    public String getLink() {
        return link;
    }

    public int getHit() {
        return hit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getNum() {
        return num;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Counts and flags have separate setters. Setting iflike to 1 does not raise likes, so the
     * caller must update both, and likewise for dislikes.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public int getIflike() {
        return iflike;
    }

    public void setIflike(int iflike) {
        this.iflike = iflike;
    }

    public int getIfdislike() {
        return ifdislike;
    }

    public void setIfdislike(int ifdislike) {
        this.ifdislike = ifdislike;
    }

    public int getIfcollect() {
        return ifcollect;
    }

    public void setIfcollect(int ifcollect) {
        this.ifcollect = ifcollect;
    }

    public ShareInfoEntity getShare_info() {
        return share_info;
    }

    /**
     * Read-only title, description, image URL and link strings, null unless filled from outside.
     */
    public static class ShareInfoEntity implements Serializable {

        private String title;
        private String desc;
        private String imgUrl;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLink() {
            return link;
        }
    }
}
