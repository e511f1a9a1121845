package com.garravex.wangwangpei.domain;

/**
 * Comment entry with ids, author, text, a long create_time and a nested tid_attach holding a type
 * and a path. ifread is the only field with a setter. Every other field, including tid_attach,
 * stays at null or 0 unless filled from outside.
 */
public class CommentList {

    private int pid;
    private int tid;
    private int type;
    private String username;
    private String avatar;
    private String content;
    private long create_time;
    private int ifread;
    private String tid_subject;
    private TidAttachEntity tid_attach;

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getIfread() {
        return ifread;
    }

    /**
     * The one mutable field, so the read state can be changed locally without rebuilding the
     * entry.
     */
    public void setIfread(int ifread) {
        this.ifread = ifread;
    }

    public String getTid_subject() {
        return tid_subject;
    }

    public TidAttachEntity getTid_attach() {
        return tid_attach;
    }

    /**
     * Holds an int type and a path string. The int is not checked here, so it can hold any value.
     */
    public static class TidAttachEntity {

        private int type;
        private String path;

        public int getType() {
            return type;
        }

        public String getPath() {
            return path;
        }
    }
}
