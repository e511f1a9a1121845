/*
 * Groups three nested records, UserInfoEntity, UserChatEntity and UserDataEntity, under one
 * mutable container with a getter and setter for each. The container does no work of its own: each
 * getter returns the stored nested object, which stays null until its setter runs, so callers must
 * check before reading into it. UserDataEntity holds a further nested Theme record in a list.
 * Unlike the other classes in this package, neither Me nor its nested classes implement
 * Serializable, so passing one to Java serialization throws NotSerializableException.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class Me {


    /**
     * Each part is held by reference, and setting one leaves the other two unchanged.
     */
    private UserInfoEntity user_info;

    private UserChatEntity user_chat;

    private UserDataEntity user_data;

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    /**
     * Replaces the reference. Passing null clears it, and getUser_info() then returns null.
     */
    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public UserChatEntity getUser_chat() {
        return user_chat;
    }

    public void setUser_chat(UserChatEntity user_chat) {
        this.user_chat = user_chat;
    }

    public UserDataEntity getUser_data() {
        return user_data;
    }

    public void setUser_data(UserDataEntity user_data) {
        this.user_data = user_data;
    }

    /**
     * Static nested class, so it can be created as new Me.UserInfoEntity() without a Me instance.
     */
    public static class UserInfoEntity {
        private int uid;
        private String avatar;
        private String username;
        private String text_signature;
        /**
         * if_show is an int, so an unset value reads as 0, the same as an explicit 0.
         */
        private int if_show;

        public int getIf_show() {
            return if_show;
        }

        public void setIf_show(int if_show) {
            this.if_show = if_show;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getText_signature() {
            return text_signature;
        }

        public void setText_signature(String text_signature) {
            this.text_signature = text_signature;
        }
    }

    /**
     * chat_name and chat_pwd are plain strings that the getters return unchanged, with no checks
     * in the setters.
     */
    public static class UserChatEntity {
        private int id;
        private int uid;
        private String chat_name;
        private String chat_pwd;
        /**
         * dateline is an int, so it holds at most 2147483647, while vip_time in UserDataEntity is
         * a long.
         */
        private int dateline;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getChat_name() {
            return chat_name;
        }

        public void setChat_name(String chat_name) {
            this.chat_name = chat_name;
        }

        public String getChat_pwd() {
            return chat_pwd;
        }

        public void setChat_pwd(String chat_pwd) {
            this.chat_pwd = chat_pwd;
        }

        public int getDateline() {
            return dateline;
        }

        public void setDateline(int dateline) {
            this.dateline = dateline;
        }
    }

    /**
     * Mixes counts, VIP values, money amounts and settings. The fields are independent, and no
     * method here derives one from another.
     */
    public static class UserDataEntity {
        private int active_chat_num;
        private int passive_chat_num;
        private int vip_level;
        private long vip_time;
        private int follows_num;
        private int fans_num;
        private int viewed_num;
        private int viewed_no_read_num;
        /**
         * Money amounts are kept as strings, so any arithmetic or comparison needs a parse first.
         * A null or non-numeric value fails at that parse rather than when it is set here.
         */
        private String accumulated_money;
        private String total_money;

        /**
         * These accessors sit ahead of the is_app_sound field they use, which Java allows because
         * declaration order does not matter.
         */
        public int getIs_app_sound() {
            return is_app_sound;
        }

        public void setIs_app_sound(int is_app_sound) {
            this.is_app_sound = is_app_sound;
        }

        private String usable_money;
        private String unclaimed_money;
        private int face_score;
        private int average_face_score;
        private int is_id_auth;
        private int is_voice;
        private String voice_url;

        /**
         * auth_level is a string while is_id_auth is an int, and nothing here ties the two
         * together.
         */
        private String auth_level;
        /**
         * Because new_view and ifread_post are booleans, their getters take the is prefix
         * (isNew_view, isIfread_post) instead of get. An unset value reads as false.
         */
        private boolean new_view;
        private boolean ifread_post;
        /**
         * new_passive_chat_num is set apart from passive_chat_num, and no code here keeps it at or
         * below that count.
         */
        private int new_passive_chat_num;
        /**
         * vip_price and vip_discount are doubles, so a value such as 0.1 is stored approximately.
         * Rounding for display is left to callers.
         */
        private double vip_price;
        private double vip_discount;

        /**
         * Returns the stored list itself, not a copy, so edits through it change this object. It
         * is null until set.
         */
        public List<Theme> getUser_theme() {
            return user_theme;
        }

        public void setUser_theme(List<Theme> user_theme) {
            this.user_theme = user_theme;
        }

        /**
         * qa_num is a string, unlike the int counts around it.
         */
        private String qa_num;
        private List<Theme> user_theme;

        private int is_app_sound;

        public double getVip_discount() {
            return vip_discount;
        }

        public void setVip_discount(double vip_discount) {
            this.vip_discount = vip_discount;
        }

        public int getNew_passive_chat_num() {
            return new_passive_chat_num;
        }

        public void setNew_passive_chat_num(int new_passive_chat_num) {
            this.new_passive_chat_num = new_passive_chat_num;
        }

        public double getVip_price() {
            return vip_price;
        }

        public void setVip_price(double vip_price) {
            this.vip_price = vip_price;
        }

        public int getActive_chat_num() {
            return active_chat_num;
        }

        public void setActive_chat_num(int active_chat_num) {
            this.active_chat_num = active_chat_num;
        }

        public int getPassive_chat_num() {
            return passive_chat_num;
        }

        public void setPassive_chat_num(int passive_chat_num) {
            this.passive_chat_num = passive_chat_num;
        }

        public int getVip_level() {
            return vip_level;
        }

        public void setVip_level(int vip_level) {
            this.vip_level = vip_level;
        }

        public long getVip_time() {
            return vip_time;
        }

        public void setVip_time(long vip_time) {
            this.vip_time = vip_time;
        }

        public int getFollows_num() {
            return follows_num;
        }

        public void setFollows_num(int follows_num) {
            this.follows_num = follows_num;
        }

        public int getFans_num() {
            return fans_num;
        }

        public void setFans_num(int fans_num) {
            this.fans_num = fans_num;
        }

        public int getViewed_num() {
            return viewed_num;
        }

        public void setViewed_num(int viewed_num) {
            this.viewed_num = viewed_num;
        }

        public int getViewed_no_read_num() {
            return viewed_no_read_num;
        }

        public void setViewed_no_read_num(int viewed_no_read_num) {
            this.viewed_no_read_num = viewed_no_read_num;
        }

        public String getAccumulated_money() {
            return accumulated_money;
        }

        public void setAccumulated_money(String accumulated_money) {
            this.accumulated_money = accumulated_money;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getUsable_money() {
            return usable_money;
        }

        public void setUsable_money(String usable_money) {
            this.usable_money = usable_money;
        }

        public String getUnclaimed_money() {
            return unclaimed_money;
        }

        public void setUnclaimed_money(String unclaimed_money) {
            this.unclaimed_money = unclaimed_money;
        }

        public int getFace_score() {
            return face_score;
        }

        public void setFace_score(int face_score) {
            this.face_score = face_score;
        }

        public int getAverage_face_score() {
            return average_face_score;
        }

        public void setAverage_face_score(int average_face_score) {
            this.average_face_score = average_face_score;
        }

        public int getIs_id_auth() {
            return is_id_auth;
        }

        public void setIs_id_auth(int is_id_auth) {
            this.is_id_auth = is_id_auth;
        }

        public int getIs_voice() {
            return is_voice;
        }

        public void setIs_voice(int is_voice) {
            this.is_voice = is_voice;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public void setVoice_url(String voice_url) {
            this.voice_url = voice_url;
        }

        public String getAuth_level() {
            return auth_level;
        }

        public void setAuth_level(String auth_level) {
            this.auth_level = auth_level;
        }

        public boolean isNew_view() {
            return new_view;
        }

        public void setNew_view(boolean new_view) {
            this.new_view = new_view;
        }

        public boolean isIfread_post() {
            return ifread_post;
        }

        public void setIfread_post(boolean ifread_post) {
            this.ifread_post = ifread_post;
        }

        public String getQa_num() {
            return qa_num;
        }

        public void setQa_num(String qa_num) {
            this.qa_num = qa_num;
        }

        /**
         * Static nested inside UserDataEntity, so it is referenced as Me.UserDataEntity.Theme and
         * needs no outer instance.
         */
        public static class Theme {
            /**
             * color and background_color are strings with no format check here, and all fields are
             * null or 0 until set.
             */
            private String color;
            private String background_color;
            private String name;
            private int at_id;

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getBackground_color() {
                return background_color;
            }

            public void setBackground_color(String background_color) {
                this.background_color = background_color;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getAt_id() {
                return at_id;
            }

            public void setAt_id(int at_id) {
                this.at_id = at_id;
            }
        }
    }
}
