/*
 * Read-only shape of a search result with two sections, users and threads, and each section wraps
 * its own list. The two nested item classes share the simple name ListEntity, so code outside must
 * write them as Search.UserListEntity.ListEntity or Search.ThreadListEntity.ListEntity. User items
 * carry username and avatar. Thread items add fid, subject and a list of attachment strings.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class Search {

    /**
     * Both sections are null unless filled. Reaching the items goes through
     * getUser_list().getList(), and either step can return null.
     */
    private UserListEntity user_list;
    private ThreadListEntity thread_list;

    public UserListEntity getUser_list() {
        return user_list;
    }

    public ThreadListEntity getThread_list() {
        return thread_list;
    }

    public static class UserListEntity {

        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            private String username;
            private String avatar;

            public String getUsername() {
                return username;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }

    public static class ThreadListEntity {

        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            private String username;
            private String avatar;
            private String fid;
            private String subject;
            private List<String> attachment;

            public String getUsername() {
                return username;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getFid() {
                return fid;
            }

            public String getSubject() {
                return subject;
            }

            public List<String> getAttachment() {
                return attachment;
            }
        }
    }
}
