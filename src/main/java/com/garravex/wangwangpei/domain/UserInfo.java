/*
 * Models one user's profile as a tree of plain serializable data. The outer object references a
 * UserEntity, a UserinfoEntity, a UserdataEntity, a TrystEntity and a TrystDataEntity, plus lists
 * of photos, evaluations and two Speciality lists. Each nested class implements Serializable, so
 * Java serialization of a UserInfo works only if every object reachable from it, list elements
 * included, is serializable too. Every member is a private field with a direct getter and setter,
 * with no validation, derivation or copying. Getters therefore hand back the stored objects and
 * lists themselves, and edits made through them change this instance.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A fresh instance has every reference null, so readers must null-check each nested entity and
 * each list before use.
 */
public class UserInfo implements Serializable {

    /**
     * UserEntity and UserinfoEntity each carry their own uid. Nothing ties the two together, so
     * each must be set separately to keep them equal.
     */
    private UserEntity user;

    /**
     * The simple name binds to the nested UserInfo.UserinfoEntity rather than the top-level
     * UserinfoEntity of the same package, because a member class shadows a same-package class with
     * that name.
     */
    private UserinfoEntity userinfo;

    private UserdataEntity userdata;

    private TrystEntity tryst;

    /**
     * photos is declared as List while haves and thinks are declared as ArrayList. Their setters
     * therefore accept only an ArrayList, and a LinkedList or another List type fails at compile
     * time.
     */
    private List<UserPhotoEntity> photos;
    /**
     * haves and thinks are independent lists; the same Speciality object may be added to both, and
     * nothing here prevents or detects that.
     */
    private ArrayList<Speciality> haves;
    private ArrayList<Speciality> thinks;

    private List<EvaluationEntity> evaluation;

    /**
     * These accessors sit above the tryst_data declaration. Instance fields are visible to methods
     * regardless of textual order, so moving the field changes nothing at runtime.
     */
    public TrystDataEntity getTryst_data() {
        return tryst_data;
    }

    public void setTryst_data(TrystDataEntity tryst_data) {
        this.tryst_data = tryst_data;
    }

    private TrystDataEntity tryst_data;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public UserinfoEntity getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoEntity userinfo) {
        this.userinfo = userinfo;
    }

    public UserdataEntity getUserdata() {
        return userdata;
    }

    public void setUserdata(UserdataEntity userdata) {
        this.userdata = userdata;
    }

    public TrystEntity getTryst() {
        return tryst;
    }

    public void setTryst(TrystEntity tryst) {
        this.tryst = tryst;
    }

    /**
     * Returns the stored reference, which stays null until setPhotos runs. No empty list is
     * substituted.
     */
    public List<UserPhotoEntity> getPhotos() {
        return photos;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list also
     * show up through getPhotos.
     */
    public void setPhotos(List<UserPhotoEntity> photos) {
        this.photos = photos;
    }

    /**
     * Returns the stored ArrayList itself; adding or removing elements through it changes this
     * UserInfo directly.
     */
    public ArrayList<Speciality> getHaves() {
        return haves;
    }

    public void setHaves(ArrayList<Speciality> haves) {
        this.haves = haves;
    }

    public ArrayList<Speciality> getThinks() {
        return thinks;
    }

    public void setThinks(ArrayList<Speciality> thinks) {
        this.thinks = thinks;
    }

    public List<EvaluationEntity> getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(List<EvaluationEntity> evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * Holds uid, a mobile string and an int status. The primitives read as 0 and mobile as null
     * until set.
     */
    public static class UserEntity implements Serializable{
        private int uid;
        private String mobile;
        private int status;


        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Holds the larger profile record, in which int codes sit beside text fields set separately:
     * province and province_text, city and city_text. Several h_*_status ints also sit next to
     * related text or auth strings. Updating a code never updates its text, so callers must set
     * both to keep them consistent.
     */
    public static class UserinfoEntity implements Serializable{
        private int uid;
        private String username;
        private int province;
        private int city;
        private String text_signature;
        private int h_appointment;
        private int age;
        private String wechat;
        private int gender;
        private String avatar;
        private int avatar_status;
        /**
         * modify_time and actionline are longs stored exactly as passed; this class applies no
         * unit or conversion.
         */
        private long modify_time;
        private long actionline;
        private String city_text;
        private String province_text;
        private String h_id_auth;
        /**
         * h_long and h_lat are doubles defaulting to 0.0. A pair that was never set therefore
         * reads the same as an explicit 0.0, 0.0.
         */
        private double h_long;
        private double h_lat;
        private int h_cart_status;
        private int h_profession_status;
        private int h_id_status;
        private String h_stature_text;
        private String h_weight_text;
        private String h_satisfied_parts_text;
        private String h_relationship_status_text;
        private String h_monthly_income_text;
        private String h_profession_text;
        private String h_cart_text;
        private String h_cart_icon;
        /**
         * h_video_auth and h_video_auth_front are strings kept apart from the int h_video_status.
         * No rule here keeps the three in step.
         */
        private String h_video_auth;
        private String h_video_auth_front;
        private int h_video_status;
        /**
         * distance is stored as given and has no link to h_long and h_lat. Nothing in this class
         * computes it from them.
         */
        private double distance;

        /**
         * Returns the stored distance, or 0.0 if setDistance was never called.
         */
        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }


        public String getH_video_auth_front() {
            return h_video_auth_front;
        }

        public void setH_video_auth_front(String h_video_auth_front) {
            this.h_video_auth_front = h_video_auth_front;
        }

        public String getH_video_auth() {
            return h_video_auth;
        }

        public void setH_video_auth(String h_video_auth) {
            this.h_video_auth = h_video_auth;
        }

        public int getH_video_status() {
            return h_video_status;
        }

        public void setH_video_status(int h_video_status) {
            this.h_video_status = h_video_status;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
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

        public String getText_signature() {
            return text_signature;
        }

        public void setText_signature(String text_signature) {
            this.text_signature = text_signature;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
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

        public void setAvatar_status(int avatar_status) {
            this.avatar_status = avatar_status;
        }

        public long getModify_time() {
            return modify_time;
        }

        public void setModify_time(long modify_time) {
            this.modify_time = modify_time;
        }



        public long getActionline() {
            return actionline;
        }

        public void setActionline(long actionline) {
            this.actionline = actionline;
        }

        public String getCity_text() {
            return city_text;
        }

        public void setCity_text(String city_text) {
            this.city_text = city_text;
        }

        public String getProvince_text() {
            return province_text;
        }

        public void setProvince_text(String province_text) {
            this.province_text = province_text;
        }

        public int getH_appointment() {
            return h_appointment;
        }

        public void setH_appointment(int h_appointment) {
            this.h_appointment = h_appointment;
        }

        public String getH_id_auth() {
            return h_id_auth;
        }

        public void setH_id_auth(String h_id_auth) {
            this.h_id_auth = h_id_auth;
        }

        public double getH_long() {
            return h_long;
        }

        public void setH_long(double h_long) {
            this.h_long = h_long;
        }

        public double getH_lat() {
            return h_lat;
        }

        public void setH_lat(double h_lat) {
            this.h_lat = h_lat;
        }

        public int getH_cart_status() {
            return h_cart_status;
        }

        public void setH_cart_status(int h_cart_status) {
            this.h_cart_status = h_cart_status;
        }

        public int getH_profession_status() {
            return h_profession_status;
        }

        public void setH_profession_status(int h_profession_status) {
            this.h_profession_status = h_profession_status;
        }

        public int getH_id_status() {
            return h_id_status;
        }

        public void setH_id_status(int h_id_status) {
            this.h_id_status = h_id_status;
        }

        public String getH_stature_text() {
            return h_stature_text;
        }

        public void setH_stature_text(String h_stature_text) {
            this.h_stature_text = h_stature_text;
        }

        public String getH_weight_text() {
            return h_weight_text;
        }

        public void setH_weight_text(String h_weight_text) {
            this.h_weight_text = h_weight_text;
        }

        public String getH_satisfied_parts_text() {
            return h_satisfied_parts_text;
        }

        public void setH_satisfied_parts_text(String h_satisfied_parts_text) {
            this.h_satisfied_parts_text = h_satisfied_parts_text;
        }

        public String getH_relationship_status_text() {
            return h_relationship_status_text;
        }

        public void setH_relationship_status_text(String h_relationship_status_text) {
            this.h_relationship_status_text = h_relationship_status_text;
        }

        public String getH_monthly_income_text() {
            return h_monthly_income_text;
        }

        public void setH_monthly_income_text(String h_monthly_income_text) {
            this.h_monthly_income_text = h_monthly_income_text;
        }

        public String getH_profession_text() {
            return h_profession_text;
        }

        public void setH_profession_text(String h_profession_text) {
            this.h_profession_text = h_profession_text;
        }

        public String getH_cart_text() {
            return h_cart_text;
        }

        public void setH_cart_text(String h_cart_text) {
            this.h_cart_text = h_cart_text;
        }

        public String getH_cart_icon() {
            return h_cart_icon;
        }

        public void setH_cart_icon(String h_cart_icon) {
            this.h_cart_icon = h_cart_icon;
        }
    }

    /**
     * All five money amounts are strings, so no rounding or arithmetic happens here, and callers
     * parse them before comparing or summing. Nothing checks that h_total_money agrees with
     * h_used_money, h_in_money, h_out_money or h_usabled_money.
     */
    public static class UserdataEntity implements Serializable{
        private int uid;
        private String h_total_money;
        private String h_used_money;
        private String h_in_money;
        private String h_out_money;
        private String h_usabled_money;
        private String h_earnest_money;
        private int h_vip_level;
        private long h_vip_time;
        /**
         * photo_num is a stored count, independent of the size of UserInfo's photos list. Changing
         * the list does not adjust it, and setting it does not resize the list.
         */
        private int photo_num;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getPhoto_num() {
            return photo_num;
        }

        public void setPhoto_num(int photo_num) {
            this.photo_num = photo_num;
        }

        public String getH_total_money() {
            return h_total_money;
        }

        public void setH_total_money(String h_total_money) {
            this.h_total_money = h_total_money;
        }

        public String getH_usabled_money() {
            return h_usabled_money;
        }

        public void setH_usabled_money(String h_usabled_money) {
            this.h_usabled_money = h_usabled_money;
        }

        public String getH_out_money() {
            return h_out_money;
        }

        public void setH_out_money(String h_out_money) {
            this.h_out_money = h_out_money;
        }

        public String getH_in_money() {
            return h_in_money;
        }

        public void setH_in_money(String h_in_money) {
            this.h_in_money = h_in_money;
        }

        public String getH_used_money() {
            return h_used_money;
        }

        public void setH_used_money(String h_used_money) {
            this.h_used_money = h_used_money;
        }

        public String getH_earnest_money() {
            return h_earnest_money;
        }

        public void setH_earnest_money(String h_earnest_money) {
            this.h_earnest_money = h_earnest_money;
        }

        public int getH_vip_level() {
            return h_vip_level;
        }

        public void setH_vip_level(int h_vip_level) {
            this.h_vip_level = h_vip_level;
        }

        /**
         * h_vip_time is a long beside the int h_vip_level; both read 0 until set.
         */
        public long getH_vip_time() {
            return h_vip_time;
        }

        public void setH_vip_time(long h_vip_time) {
            this.h_vip_time = h_vip_time;
        }
    }

    /**
     * Stores an int tid with name and hope strings. This tid and TrystDataEntity's tid are
     * separate fields that nothing here keeps equal.
     */
    public static class TrystEntity implements Serializable{
        private int tid;
        private String name;
        private String hope;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHope() {
            return hope;
        }

        public void setHope(String hope) {
            this.hope = hope;
        }
    }

    /**
     * Each entry has only an int id and a name string. With no equals override, list lookups
     * compare by object identity, so two entries with id 5 count as different elements.
     */
    public static class UserPhotoEntity implements Serializable{
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Holds an id, a name and an int num. num is kept exactly as set, with no range check, so a
     * negative value is stored as is.
     */
    public static class EvaluationEntity implements Serializable{
        private int id;
        private String name;
        private int num;
        /**
         * Returns num as stored, or 0 when setNum was never called.
         */
        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Six int fields, each defaulting to 0. A reader sees 0 both for an explicit zero and for a
     * value that was never filled, so 0 cannot serve as "unknown" unless every writer sets all
     * six.
     */
    public static class TrystDataEntity implements  Serializable{
        private int just_anonymity_status;
        private int is_anonymity;
        private int tid;
        private int tryst_status;
        private int te_id;
        private int public_status;

        public int getJust_anonymity_status() {
            return just_anonymity_status;
        }

        public void setJust_anonymity_status(int just_anonymity_status) {
            this.just_anonymity_status = just_anonymity_status;
        }

        public int getIs_anonymity() {
            return is_anonymity;
        }

        public void setIs_anonymity(int is_anonymity) {
            this.is_anonymity = is_anonymity;
        }

        /**
         * This tid is independent of TrystEntity's tid, even inside the same UserInfo.
         */
        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getTryst_status() {
            return tryst_status;
        }

        public void setTryst_status(int tryst_status) {
            this.tryst_status = tryst_status;
        }

        public int getTe_id() {
            return te_id;
        }

        public void setTe_id(int te_id) {
            this.te_id = te_id;
        }

        public int getPublic_status() {
            return public_status;
        }

        /**
         * Stores the value as given; no check limits public_status to any set of codes.
         */
        public void setPublic_status(int public_status) {
            this.public_status = public_status;
        }
    }
}
