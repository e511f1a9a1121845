/*
 * Models the detail of one chat order as two parts. The info part holds the order, its parties, a
 * timestamp per status, pricing and the provider's profile and rating. The assessment part holds
 * the latest review. ChatOrderInfo only stores and returns these two parts. All three nested
 * classes are non-static inner classes, so each instance must be created through an enclosing
 * ChatOrderInfo and keeps a reference to it. ChatOrderImage entries sit in the info part's images
 * list.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

/**
 * 订单详情javabean
 */
public class ChatOrderInfo
{
    /**
     * info and assessment stay null until their setters run. The getters return the stored
     * references themselves, so changes made through them show up here.
     */
    private ChatOderInfoDetail info;
    private ChatOrderInfoAss assessment;

    public ChatOrderInfoAss getAssessment()
    {
        return assessment;
    }

    public void setAssessment(ChatOrderInfoAss assessment)
    {
        this.assessment = assessment;
    }

    public ChatOderInfoDetail getInfo()
    {
        return info;
    }

    public void setInfo(ChatOderInfoDetail info)
    {
        this.info = info;
    }

    /**
     * The fields before images describe the order itself; the fields after getImages describe the
     * other user's display data and rating. Status codes 1 to 4 each have a status_*_time stamp,
     * but status 5 has none.
     */
    public class ChatOderInfoDetail
    {
        /**
         * order_sn is a long here and in ChatOrderListItem, while ChatOrderNum keeps it as a
         * String, so moving it between them needs a conversion.
         */
        private long order_sn;//订单编号
        private int uid;//下单人
        private int touid;//目标用户
        private int cg_id;//专属城区
        private int type;//咨询的方式：1：文字  2：语音
        private int cat;//专属聊时段：1：早上 2：中午 3：下午 4：晚上
        private int time_range;//语音时长
        private int time_unit;//可以理解为件数：比如可以买3件，3的就是件数
        /**
         * price is kept as a String, so any arithmetic on it needs parsing first. price_text is a
         * separate display value.
         */
        private String price;//购买的金额
        private int status;//订单状态：1：等待服务 2：已拒绝 3：已完成 4：已取消 5：是待接受
        private int ca_id;//最新评价的id。保留字段。暂时可以无视
        private int ca_toid;//最新的回复clu_id,保留字段。暂时可以无视
        private int cr_id;//短信拿拝多人id。暂时可以无视
        private int cc_id;//短信拿拝多人建议内容编号。暂时可以无视
        private long create_time;//创建订单时间
        private long status_cancel_time;//状态：已取消的时间
        private long status_wait_time;//状态：等待服务
        private long status_reject_time;//状态：已拒绝
        private long status_finished_time;//状态：已完成
        private int isdel;//1表示已经删除
        private long last_time;//最后更新时间
        private int ltype;//是否未读：1未读
        /**
         * Nothing here enforces the 120-character limit noted for remark; the setter stores
         * whatever it is given.
         */
        private String remark;//给对方的留言：最大支持120字
        /**
         * cg_id : 1
         * cg_uid : 1
         * name : 香港
         */

        private List<ChatOrderImage> images;
        /**
         * 这是聊天服务端专用的名称，聊天服务端提供的接口，我们原样传输显示就好了，不用另外组合了。
         */
        private String chat_name;

        public void setOrder_sn(long order_sn) {
            this.order_sn = order_sn;
        }
        public long getOrder_sn() {
            return order_sn;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
        public int getUid() {
            return uid;
        }

        public void setTouid(int touid) {
            this.touid = touid;
        }
        public int getTouid() {
            return touid;
        }

        public void setCg_id(int cg_id) {
            this.cg_id = cg_id;
        }
        public int getCg_id() {
            return cg_id;
        }

        public void setType(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }

        public void setCat(int cat) {
            this.cat = cat;
        }
        public int getCat() {
            return cat;
        }

        public void setTime_range(int time_range) {
            this.time_range = time_range;
        }
        public int getTime_range() {
            return time_range;
        }

        public void setTime_unit(int time_unit) {
            this.time_unit = time_unit;
        }
        public int getTime_unit() {
            return time_unit;
        }

        public void setPrice(String price) {
            this.price = price;
        }
        public String getPrice() {
            return price;
        }

        public void setStatus(int status) {
            this.status = status;
        }
        public int getStatus() {
            return status;
        }

        public void setCa_id(int ca_id) {
            this.ca_id = ca_id;
        }
        public int getCa_id() {
            return ca_id;
        }

        public void setCa_toid(int ca_toid) {
            this.ca_toid = ca_toid;
        }
        public int getCa_toid() {
            return ca_toid;
        }

        public void setCr_id(int cr_id) {
            this.cr_id = cr_id;
        }
        public int getCr_id() {
            return cr_id;
        }

        public void setCc_id(int cc_id) {
            this.cc_id = cc_id;
        }
        public int getCc_id() {
            return cc_id;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
        public long getCreate_time() {
            return create_time;
        }

        /**
         * This int overload and the long overload further down both write the same long field. An
         * int argument is widened, so a value beyond Integer.MAX_VALUE can only be set through the
         * long version.
         */
        public void setStatus_cancel_time(int status_cancel_time) {
            this.status_cancel_time = status_cancel_time;
        }
        public long getStatus_cancel_time() {
            return status_cancel_time;
        }

        public void setStatus_wait_time(long status_wait_time) {
            this.status_wait_time = status_wait_time;
        }
        public long getStatus_wait_time() {
            return status_wait_time;
        }

        public void setStatus_reject_time(long status_reject_time) {
            this.status_reject_time = status_reject_time;
        }
        public long getStatus_reject_time() {
            return status_reject_time;
        }

        public void setStatus_finished_time(long status_finished_time) {
            this.status_finished_time = status_finished_time;
        }
        public long getStatus_finished_time() {
            return status_finished_time;
        }

        public void setIsdel(int isdel) {
            this.isdel = isdel;
        }
        public int getIsdel() {
            return isdel;
        }

        public void setLast_time(long last_time) {
            this.last_time = last_time;
        }
        public long getLast_time() {
            return last_time;
        }

        public void setLtype(int ltype) {
            this.ltype = ltype;
        }
        public int getLtype() {
            return ltype;
        }

        public void setRemark(String remark)
        {
            this.remark = remark;
        }
        public String getRemark()
        {
            return remark;
        }


        /**
         * Returns the stored list itself, so adding to or removing from it changes this order's
         * images.
         */
        public List<ChatOrderImage> getImages() {
            return images;
        }

        public void setImages(List<ChatOrderImage> images) {
            this.images = images;
        }
        private String username;//名称；
        private String avatar;//头像
        private int gender;//性别
        private int age;//年龄
        private String price_text;//文字或语音价格
        private String server;//本节供应商
        /**
         * is_reject, is_id_auth and is_voice are int flags, while is_again_order below is a String
         * and so is compared as text.
         */
        private int is_reject;//是否退款标志
        private int is_id_auth;//身份认证标志
        private int is_voice;//是否有语音标志
        private String voice_url;//语音地址
        /**
         * ass_star is a float average, such as the 4.7 out of 5 in the note, unlike the
         * whole-number star held by ChatOrderInfoAss.
         */
        private float ass_star;//评分（满5分，评分是4.7分）
        private int ass_star_num;//评价人数
        private String is_again_order;//是否再次下单

        public void setUsername(String username) {
            this.username = username;
        }
        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        public String getAvatar() {
            return avatar;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
        public int getGender() {
            return gender;
        }

        public void setAge(int age) {
            this.age = age;
        }
        public int getAge() {
            return age;
        }

        public void setAss_star(float ass_star) {
            this.ass_star = ass_star;
        }
        public float getAss_star() {
            return ass_star;
        }

        public void setAss_star_num(int ass_star_num) {
            this.ass_star_num = ass_star_num;
        }
        public int getAss_star_num() {
            return ass_star_num;
        }

        public void setPrice_text(String price_text)
        {
            this.price_text = price_text;
        }
        public String getPrice_text()
        {
            return price_text;
        }

        public void setServer(String server)
        {
            this.server = server;
        }
        public String getServer()
        {
            return server;
        }
        public void setIs_reject(int is_reject) {
            this.is_reject = is_reject;
        }
        public int getIs_reject() {
            return is_reject;
        }
        public void setIs_id_auth(int is_id_auth) {
            this.is_id_auth = is_id_auth;
        }
        public int getIs_id_auth() {
            return is_id_auth;
        }
        public void setIs_voice(int is_voice) {
            this.is_voice = is_voice;
        }
        public int getIs_voice() {
            return is_voice;
        }
        public void setVoice_url(String voice_url) {
            this.voice_url = voice_url;
        }
        public String getVoice_url() {
            return voice_url;
        }
        /**
         * The long overload of the cancel-time setter; both overloads write the same field.
         */
        public void setStatus_cancel_time(long status_cancel_time) {
            this.status_cancel_time = status_cancel_time;
        }

        public String getIs_again_order() {
            return is_again_order;
        }

        public void setIs_again_order(String isAgainOrder) {
            this.is_again_order = isAgainOrder;
        }

        public String getChat_name() {
            return chat_name;
        }

        public void setChat_name(String chat_name) {
            this.chat_name = chat_name;
        }
    }
    //服务评价
    public class ChatOrderInfoAss
    {
        private String username;//名字
        private String avatar;//头像
        private int star;//评分
        private long create_time;//评价时间
        private String remark;//评价内容

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }
        public String getAvatar()
        {
            return avatar;
        }

        public void setUsername(String username)
        {
            this.username = username;
        }
        public String getUsername()
        {
            return username;
        }

        public void setStar(int star)
        {
            this.star = star;
        }
        public int getStar()
        {
            return star;
        }

        public void setRemark(String remark)
        {
            this.remark = remark;
        }
        public String getRemark()
        {
            return remark;
        }

        public void setCreate_time(long create_time)
        {
            this.create_time = create_time;
        }
        public long getCreate_time()
        {
            return create_time;
        }
    }
    /**
     * Pairs an int cg_id with an image file name fname. Both are stored exactly as given.
     */
    public class ChatOrderImage
    {
        private int cg_id;
        private String fname;

        public void setCg_id(int cg_id) {
            this.cg_id = cg_id;
        }
        public int getCg_id() {
            return cg_id;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }
        public String getFname() {
            return fname;
        }
    }

}
