/*
 * Tree of user_ profile parts hung off one Home object: basic info, counters and flags, a chat
 * name, a question text, photos, tag themes, an assessment summary and feed entries. Each part is
 * its own nested class, and every one of them implements Serializable. A whole Home can therefore
 * be written with Java serialization, provided each list it holds is a serializable
 * implementation. Unassigned fields keep Java defaults: null for objects and lists, 0 for numbers,
 * false for booleans. Only fields with setters can be edited in place.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.List;

public class Home implements Serializable {

    private UserInfoEntity user_info;
    private UserDataEntity user_data;
    private UserChatEntity user_chat;
    private UserQaEntity user_qa;
    /**
     * The list getters return the stored list itself. Changing a returned list changes this Home,
     * and a list never assigned comes back as null rather than empty.
     */
    private List<UserPhotoEntity> user_photo;
    private List<Theme> user_theme;
    private UserAssessmentEntity user_assessment;
    private List<UserFeedEntity> user_feed;

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    /**
     * The only setter on Home itself. It swaps the whole info object, so edits made through a
     * previously fetched UserInfoEntity stop showing through getUser_info.
     */
    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public UserDataEntity getUser_data() {
        return user_data;
    }

    public UserChatEntity getUser_chat() {
        return user_chat;
    }

    public UserQaEntity getUser_qa() {
        return user_qa;
    }

    public List<UserPhotoEntity> getUser_photo() {
        return user_photo;
    }

    public List<Theme> getUser_theme() {
        return user_theme;
    }

    public UserAssessmentEntity getUser_assessment() {
        return user_assessment;
    }

    public List<UserFeedEntity> getUser_feed() {
        return user_feed;
    }

    /**
     * Most fields here have setters for in-place edits. uid, avatar_status, mobile,
     * voice_signature, nation_text, if_show, if_majia and actionline only have getters.
     */
    public static class UserInfoEntity implements Serializable {

        private int uid;
        private String username;
        private String avatar;
        private int avatar_status;
        private int gender;
        private int age;
        private String mobile;
        private String text_signature;
        private String voice_signature;
        /**
         * job_id and job_name are set separately, and nothing keeps them matched. An edit that
         * changes one must change the other.
         */
        private int job_id;
        private String job_name;
        /**
         * Numeric province and city codes sit beside their text forms with separate setters.
         * Nothing keeps a code and its text in step.
         */
        private int province;
        private int city;
        private String province_text;
        private String city_text;
        private String nation_text;
        private String wechat;
        private String qq;
        private String weibo;
        private int if_show;
        private int if_majia;
        /**
         * A long, so values past the int limit of 2,147,483,647 fit.
         */
        private long actionline;
        /**
         * False unless assigned. Read it through is_fans() and change it with setIs_fans.
         */
        private boolean is_fans;

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getAvatar_status() {
            return avatar_status;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getMobile() {
            return mobile;
        }

        public String getText_signature() {
            return text_signature;
        }

        public void setText_signature(String text_signature) {
            this.text_signature = text_signature;
        }

        public String getVoice_signature() {
            return voice_signature;
        }

        public int getJob_id() {
            return job_id;
        }

        public void setJob_id(int job_id) {
            this.job_id = job_id;
        }

        public String getJob_name() {
            return job_name;
        }

        public void setJob_name(String job_name) {
            this.job_name = job_name;
        }

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public void setProvince_text(String province_text) {
            this.province_text = province_text;
        }

        public String getCity_text() {
            return city_text;
        }

        public void setCity_text(String city_text) {
            this.city_text = city_text;
        }

        public String getNation_text() {
            return nation_text;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWeibo() {
            return weibo;
        }

        public void setWeibo(String weibo) {
            this.weibo = weibo;
        }

        public int getIf_show() {
            return if_show;
        }

        public int getIf_majia() {
            return if_majia;
        }

        public long getActionline() {
            return actionline;
        }

        public boolean is_fans() {
            return is_fans;
        }

        public void setIs_fans(boolean is_fans) {
            this.is_fans = is_fans;
        }
    }

    /**
     * Counters and flags; think_chat is the only field that can be changed after creation.
     */
    public static class UserDataEntity implements Serializable {

        private int vip_level;
        private String relationship_status;
        private String distanct_txt;
        /**
         * Stored as given: nothing here ties chat_num to active_chat_num plus passive_chat_num.
         */
        private int chat_num;
        private int active_chat_num;
        private int passive_chat_num;
        private int viewed_num;
        private String auth_level;
        /**
         * A plain int with no range check here.
         */
        private int info_percent;
        private int info_finish_count;
        private int average_face_score;
        /**
         * is_voice and voice_url are independent fields, so the flag being set does not guarantee
         * a URL.
         */
        private int is_voice;
        private String voice_url;
        private int match_entry;
        private int match_id;
        private int qa_num;
        private int chat_entry;
        /**
         * Both booleans read false unless assigned.
         */
        private boolean think_chat;
        private boolean is_give;

        public int getVip_level() {
            return vip_level;
        }

        public String getRelationship_status() {
            return relationship_status;
        }

        public String getDistanct_txt() {
            return distanct_txt;
        }

        public int getChat_num() {
            return chat_num;
        }

        public int getActive_chat_num() {
            return active_chat_num;
        }

        public int getPassive_chat_num() {
            return passive_chat_num;
        }

        public int getViewed_num() {
            return viewed_num;
        }

        public String getAuth_level() {
            return auth_level;
        }

        public int getInfo_percent() {
            return info_percent;
        }

        public int getInfo_finish_count() {
            return info_finish_count;
        }

        public int getAverage_face_score() {
            return average_face_score;
        }

        public int getIs_voice() {
            return is_voice;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public int getMatch_entry() {
            return match_entry;
        }

        public int getMatch_id() {
            return match_id;
        }

        public int getQa_num() {
            return qa_num;
        }

        public int getChat_entry() {
            return chat_entry;
        }

        public boolean isThink_chat() {
            return think_chat;
        }

        public void setThink_chat(boolean think_chat) {
            this.think_chat = think_chat;
        }

        public boolean is_give() {
            return is_give;
        }
    }

    /**
     * One-field wrapper holding a chat name string.
     */
    public static class UserChatEntity implements Serializable {

        private String chat_name;

        public String getChat_name() {
            return chat_name;
        }
    }

    /**
     * One-field wrapper holding a content string.
     */
    public static class UserQaEntity implements Serializable {

        private String content;

        public String getContent() {
            return content;
        }
    }

    /**
     * fname and status can be rewritten in place; pid can only be set.
     */
    public static class UserPhotoEntity implements Serializable {

        private int pid;
        private String fname;
        private int status;

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * A named group with an icon, an int is_custom and a child list of entries.
     */
    public static class Theme implements Serializable {

        private String parent_name;
        private String icon;
        private int is_custom;
        private List<ChildEntity> child;

        public String getParent_name() {
            return parent_name;
        }

        public String getIcon() {
            return icon;
        }

        public int getIs_custom() {
            return is_custom;
        }

        public List<ChildEntity> getChild() {
            return child;
        }
    }

    public static class ChildEntity implements Serializable {

        private String name;
        /**
         * Both colors are kept as raw strings; nothing here checks or parses them.
         */
        private String color;
        private String background_color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public String getBackground_color() {
            return background_color;
        }
    }

    /**
     * ass_star is stored, not worked out from the good, medium and bad counts, so it can disagree
     * with them.
     */
    public static class UserAssessmentEntity implements Serializable {

        private int ass_star;
        private int star_good_num;
        private int star_med_num;
        private int star_bad_num;
        /**
         * Null unless assigned, so readers must allow for a missing last entry.
         */
        private LastAssEntity last_ass;

        public int getAss_star() {
            return ass_star;
        }

        public int getStar_good_num() {
            return star_good_num;
        }

        public int getStar_med_num() {
            return star_med_num;
        }

        public int getStar_bad_num() {
            return star_bad_num;
        }

        public LastAssEntity getLast_ass() {
            return last_ass;
        }

        public static class LastAssEntity implements Serializable {

            private int uid;
            private String username;
            private String avatar;
            private int star;
            private String remark;
            /**
             * A long, unlike some other create_time fields in these classes that are Strings.
             */
            private long create_time;

            public int getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getStar() {
                return star;
            }

            public String getRemark() {
                return remark;
            }

            public long getCreate_time() {
                return create_time;
            }
        }
    }

    /**
     * Feed entry with a subject, its own attachment list and an optional transform_info.
     */
    public static class UserFeedEntity implements Serializable {

        private String subject;
        private List<AttachEntity> attach;
        /**
         * Uses the same AttachEntity type as the attach list above, so items from the two lists
         * are interchangeable.
         */
        private Transform_info transform_info;

        public String getSubject() {
            return subject;
        }

        public List<AttachEntity> getAttach() {
            return attach;
        }

        public Transform_info getTransform_info() {
            return transform_info;
        }

        public static class AttachEntity implements Serializable {

            /**
             * type and sec are plain ints, and path is a string; none of them is validated here.
             */
            private int type;
            private String path;
            private int sec;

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
    }

    /**
     * Declared on Home but built from UserFeedEntity.AttachEntity, so it depends on that nested
     * class staying Serializable.
     */
    public static class Transform_info implements Serializable {

        private String subject;
        private List<UserFeedEntity.AttachEntity> attach;

        public String getSubject() {
            return subject;
        }

        public List<UserFeedEntity.AttachEntity> getAttach() {
            return attach;
        }
    }
}
