package com.garravex.wangwangpei.domain;

/**
 * Groups four parts: a sid, a chat account, user info and user data. Every field in this file has
 * only a getter, so nothing can be changed after the object exists. None of the types implements
 * Serializable.
 */
public class Login {

    private AccessTokenEntity access_token;
    private ChatAccountEntity chat_account;
    private UserinfoEntity userinfo;
    private UserdataEntity userdata;

    public AccessTokenEntity getAccess_token() {
        return access_token;
    }

    public ChatAccountEntity getChat_account() {
        return chat_account;
    }

    public UserinfoEntity getUserinfo() {
        return userinfo;
    }

    public UserdataEntity getUserdata() {
        return userdata;
    }

    /**
     * Holds only the sid string.
     */
    public static class AccessTokenEntity {

        private String sid;

        public String getSid() {
            return sid;
        }
    }

    /**
     * An int id plus a chat name and a chat password, both strings.
     */
    public static class ChatAccountEntity {

        private int id;
        private String chat_name;
        private String chat_pwd;

        public int getId() {
            return id;
        }

        public String getChat_name() {
            return chat_name;
        }

        public String getChat_pwd() {
            return chat_pwd;
        }
    }

    /**
     * Province comes as both a code and a text, but city has only its code here.
     */
    public static class UserinfoEntity {

        private int uid;
        private String username;
        private String text_signature;
        private String avatar;
        private int avatar_status;
        private int gender;
        private int age;
        private String mobile;
        private int city;
        private int province;
        private String province_text;
        private String wechat;
        private int h_appointment;

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getText_signature() {
            return text_signature;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getAvatar_status() {
            return avatar_status;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public String getMobile() {
            return mobile;
        }

        public int getCity() {
            return city;
        }

        public int getProvince() {
            return province;
        }

        public String getProvince_text() {
            return province_text;
        }

        public String getWechat() {
            return wechat;
        }

        public int getH_appointment() {
            return h_appointment;
        }
    }

    public static class UserdataEntity {

        private int photo_num;
        private int h_vip_level;
        private int is_app_sound;
        /**
         * A long, so values past the int limit of 2,147,483,647 fit.
         */
        private long h_vip_time;

        public int getPhoto_num() {
            return photo_num;
        }

        public int getH_vip_level() {
            return h_vip_level;
        }

        public int getIs_app_sound() {
            return is_app_sound;
        }

        public long getH_vip_time() {
            return h_vip_time;
        }
    }
}
