package com.garravex.wangwangpei.domain;

import java.util.List;

/**
 * Entry with author fields, a subject, counters, an attachment list, an optional transform_info, a
 * like summary and a reply summary, plus three booleans. TransformInfoEntity repeats the author
 * and subject fields for its own entry. LikeLogEntity and ReplysEntity each pair a total_count
 * with a list. None of the types implements Serializable. Top-level setters cover only iflike,
 * like_log, isPlaying and isTextViewExpeded.
 */
public class QuanListItem {

    private int tid;
    private int uid;
    private int fid;
    private String username;
    private String avatar;
    private int vip_level;
    private String job_name;
    private String subject;
    private String address;
    private long create_time;
    /**
     * likes has no setter. setIflike changes only the flag, so the count from getLikes stays as it
     * was.
     */
    private int likes;
    private int iflike;
    private int replies;
    private int transform_count;
    private int transform_tid;
    private List<AttachEntity> attach;
    private TransformInfoEntity transform_info;
    private LikeLogEntity like_log;
    private ReplysEntity replys;
    /**
     * These booleans read false unless set. isExpended has no setter, so it stays false unless
     * assigned from outside.
     */
    private boolean isPlaying;
    private boolean isTextViewExpeded;
    private boolean isExpended;

    public int getTid() {
        return tid;
    }

    public int getUid() {
        return uid;
    }

    public int getFid() {
        return fid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVip_level() {
        return vip_level;
    }

    public String getJob_name() {
        return job_name;
    }

    public String getSubject() {
        return subject;
    }

    public String getAddress() {
        return address;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getLikes() {
        return likes;
    }

    public int getIflike() {
        return iflike;
    }

    public void setIflike(int iflike) {
        this.iflike = iflike;
    }

    public int getReplies() {
        return replies;
    }

    public int getTransform_count() {
        return transform_count;
    }

    public int getTransform_tid() {
        return transform_tid;
    }

    public List<AttachEntity> getAttach() {
        return attach;
    }

    public TransformInfoEntity getTransform_info() {
        return transform_info;
    }

    public LikeLogEntity getLike_log() {
        return like_log;
    }

    public void setLike_log(LikeLogEntity like_log) {
        this.like_log = like_log;
    }

    public ReplysEntity getReplys() {
        return replys;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean isTextViewExpeded() {
        return isTextViewExpeded;
    }

    public void setIsTextViewExpeded(boolean isTextViewExpeded) {
        this.isTextViewExpeded = isTextViewExpeded;
    }

    public boolean isExpended() {
        return isExpended;
    }

    /**
     * Separate from TransformInfoEntity.AttachEntity, which has the same name and fields plus
     * isPlaying. The two types are not interchangeable, so code must use the right nested class.
     */
    public static class AttachEntity {

        private int uid;
        private int type;
        private String path;
        private int sec;

        public int getUid() {
            return uid;
        }

        public int getType() {
            return type;
        }

        public String getPath() {
            return path;
        }

        public int getSec() {
            return sec;
        }
    }

    /**
     * Holds its own tid, uid, author fields, subject and attachment list, independent of the outer
     * entry's values.
     */
    public static class TransformInfoEntity {

        private int tid;
        private int uid;
        private int fid;
        private String username;
        private String avatar;
        private int vip_level;
        private String job_name;
        private String subject;
        private List<AttachEntity> attach;

        public int getTid() {
            return tid;
        }

        public int getUid() {
            return uid;
        }

        public int getFid() {
            return fid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getVip_level() {
            return vip_level;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getSubject() {
            return subject;
        }

        public List<AttachEntity> getAttach() {
            return attach;
        }

        /**
         * Same fields as the outer AttachEntity plus an isPlaying flag that can be toggled per
         * attachment.
         */
        public static class AttachEntity {

            private int uid;
            private int type;
            private String path;
            private int sec;
            private boolean isPlaying;

            public int getUid() {
                return uid;
            }

            public int getType() {
                return type;
            }

            public String getPath() {
                return path;
            }

            public int getSec() {
                return sec;
            }

            public boolean isPlaying() {
                return isPlaying;
            }

            public void setIsPlaying(boolean isPlaying) {
                this.isPlaying = isPlaying;
            }
        }
    }

    /**
     * Both total_count and list can be replaced. Nothing keeps them in step, so adding to the list
     * must also raise total_count.
     */
    public static class LikeLogEntity {

        private int total_count;
        private List<ListEntity> list;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * logid is read-only; avatar can be rewritten.
         */
        public static class ListEntity {

            private int logid;
            private String avatar;

            public int getLogid() {
                return logid;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }

    /**
     * Read-only pair of a total_count and a list, with nothing tying the count to the list's size.
     */
    public static class ReplysEntity {

        private int total_count;
        private List<ListEntity> list;

        public int getTotal_count() {
            return total_count;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Holds a second uid and username pair, r_uid and r_username, beside the first. Only
         * username can be changed.
         */
        public static class ListEntity {

            private int pid;
            private int uid;
            private String username;
            private int r_uid;
            private String r_username;
            private String content;

            public int getPid() {
                return pid;
            }

            public int getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getR_uid() {
                return r_uid;
            }

            public String getR_username() {
                return r_username;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
