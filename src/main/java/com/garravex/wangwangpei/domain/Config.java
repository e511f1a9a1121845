/*
 * Holds one user's account snapshot as plain fields: social counters, rating tallies, money
 * amounts, VIP data, pending-order and unread counts, and one nested record describing an unpaid
 * order. Every method is a getter or setter that reads or writes a single field with no checks,
 * conversion or derived values. Each field therefore holds exactly what was last set, or its Java
 * default (0, false, null) if it was never set. Both the outer class and the nested NotPayUserInfo
 * implement Serializable, so a whole instance, including the nested record, can pass through Java
 * serialization.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or renaming a field changes that value, and bytes written before the change then fail
 * to deserialize with InvalidClassException.
 */
public class Config implements Serializable {
	/**
	 * Plain int copied in and out; it is 0 until setUid is called, and nothing checks it against
	 * NotPayUserInfo's own uid.
	 */
	private int uid;
	//粉丝数
	private int fans_num;
	//关注数
	private int follows_num;
	//送红包数
	private int send_red_papper_num;
	//领红包数
	private int rece_red_papper_num;
	//颜值评分
	private int face_score;
	//颜值评数
	private int face_score_num;
	//聊天评分
	private int talk_score;
	//聊天评数
	private int talk_score_num;
	//照片数
	private int photo_num;
	//悬赏次数
	private int reward_num;
	//申请悬赏数
	private int apply_reward_num;
	//平均颜值
	private int average_face_score;
	//累计收入
	private String accumulated_money;
	//余额
	private String total_money;
	//可提现金额
	private String usable_money;
	/**
	 * Kept as a String like the other money fields above, so no parsing, rounding or currency
	 * handling happens here; it is null until set.
	 */
	private String unclaimed_money;
	//赛事分享数
	private int match_share_num;
	//投诉数
	private int complain_num;
	//助理星星数
	private int ass_star;
	//差评数
	private int star_bad_num;
	//中评数
	private int star_med_num;
	//好评数
	private int star_good_num;
	//被赞次数
	private int viewed_num;
	//vip等级
	private int vip_level;
	//vip时间
	private int vip_time;
	//信息认证
	private int info_auth;
	//未领悬赏金个数
	private int unclaime_red_papper_num;
	/**
	 * Flags stored as primitive booleans default to false, so a value that was never set reads the
	 * same as an explicit false.
	 */
	private boolean if_message;
	private boolean if_my_match;
	/**
	 * This count is kept apart from the if_my_match flag; setting one never updates the other, so
	 * the two can disagree.
	 */
	private int if_my_match_count;
	private boolean ifread_post;
	//待操作数量
	private int match_wait_operate_num;
	//未操作过的
	private int match_not_operate_num;
	//未发表留言数：
	private int match_qa_num;
	//预订数量
	private int booking_num;
	//未接单数量
	private int not_accept_order_num;
	//未支付单数量
	private int not_pay_order_num;
	/**
	 * These two order counters are independent ints alongside not_pay_order_num and
	 * not_accept_order_num; no method sums or cross-checks them.
	 */
	private int consumer_order_num;
	private int service_order_num;
	/**
	 * Nested record of a single unpaid order. It is null until set and is held by reference, so
	 * edits through the returned object change this Config.
	 */
	private NotPayUserInfo not_pay_order_info;
	/**
	 * 是否人脸认证
	 */
	private int is_id_auth;
	//用于判断是否录过音  0否 1是
	private int is_voice;
	//被赞后，向他人发出赞：0否 1是
	private boolean new_view;
	//消息中间页消息数
	private int new_msg_num;
	//今日聊吧回复公众，助手回复数量：
	private int new_rolodex_num;
	/**
	 * Counter set directly; it is not derived from new_msg_num or new_rolodex_num.
	 */
	private int new_acchat_num;
	//未读赞数量
	private int viewed_no_read_num;
	//语音采集地址
	private String voice_url;
	//需要完善的主题(帮我提问)数量
	private int need_more_ac_theme;
	//显示用户，我的页面提示出来
	private String qa_num;
	//显示到期时间
	private String vip_time_txt;
	//ios
	private int is_ios_auth;

	/**
	 * Getters and setters in this class are one-line field accesses. None of them checks ranges,
	 * so negative counts, or values outside a 0/1 flag convention, are stored as given.
	 */
	public int getNeed_more_ac_theme() {
		return need_more_ac_theme;
	}

	public void setNeed_more_ac_theme(int need_more_ac_theme) {
		this.need_more_ac_theme = need_more_ac_theme;
	}

	public int getConsumer_order_num() {
		return consumer_order_num;
	}

	public void setConsumer_order_num(int consumer_order_num) {
		this.consumer_order_num = consumer_order_num;
	}

	public int getService_order_num() {
		return service_order_num;
	}

	public void setService_order_num(int service_order_num) {
		this.service_order_num = service_order_num;
	}

	/**
	 * Returns the stored reference itself rather than a copy, so a caller that mutates it alters
	 * this Config's state.
	 */
	public NotPayUserInfo getNot_pay_order_info() {
		return not_pay_order_info;
	}

	/**
	 * Accepts null, which clears the nested record; serialization then writes null for it.
	 */
	public void setNot_pay_order_info(NotPayUserInfo not_pay_order_info) {
		this.not_pay_order_info = not_pay_order_info;
	}

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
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
	public int getSend_red_papper_num() {
		return send_red_papper_num;
	}
	public void setSend_red_papper_num(int send_red_papper_num) {
		this.send_red_papper_num = send_red_papper_num;
	}
	public int getRece_red_papper_num() {
		return rece_red_papper_num;
	}
	public void setRece_red_papper_num(int rece_red_papper_num) {
		this.rece_red_papper_num = rece_red_papper_num;
	}
	public int getFace_score() {
		return face_score;
	}
	public void setFace_score(int face_score) {
		this.face_score = face_score;
	}
	public int getFace_score_num() {
		return face_score_num;
	}
	public void setFace_score_num(int face_score_num) {
		this.face_score_num = face_score_num;
	}
	public int getTalk_score() {
		return talk_score;
	}
	public void setTalk_score(int talk_score) {
		this.talk_score = talk_score;
	}
	public int getTalk_score_num() {
		return talk_score_num;
	}
	public void setTalk_score_num(int talk_score_num) {
		this.talk_score_num = talk_score_num;
	}
	public int getPhoto_num() {
		return photo_num;
	}
	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}
	
	public int getReward_num() {
		return reward_num;
	}
	public void setReward_num(int reward_num) {
		this.reward_num = reward_num;
	}
	public int getApply_reward_num() {
		return apply_reward_num;
	}
	public void setApply_reward_num(int apply_reward_num) {
		this.apply_reward_num = apply_reward_num;
	}
	/**
	 * Returns the stored average as set. It is not computed from face_score and face_score_num, so
	 * it stays unchanged when those are updated.
	 */
	public int getAverage_face_score() {
		return average_face_score;
	}
	public void setAverage_face_score(int average_face_score) {
		this.average_face_score = average_face_score;
	}
	/**
	 * Money getters return the raw String; callers must parse it and handle null when the value
	 * was never set.
	 */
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

	public int getMatch_share_num() {
		return match_share_num;
	}
	public void setMatch_share_num(int match_share_num) {
		this.match_share_num = match_share_num;
	}
	public int getComplain_num() {
		return complain_num;
	}
	public void setComplain_num(int complain_num) {
		this.complain_num = complain_num;
	}
	/**
	 * Stored as an int, so a fractional rating cannot be held here.
	 */
	public int getAss_star() {
		return ass_star;
	}
	public void setAss_star(int ass_star) {
		this.ass_star = ass_star;
	}
	public int getStar_bad_num() {
		return star_bad_num;
	}
	public void setStar_bad_num(int star_bad_num) {
		this.star_bad_num = star_bad_num;
	}
	public int getStar_med_num() {
		return star_med_num;
	}
	public void setStar_med_num(int star_med_num) {
		this.star_med_num = star_med_num;
	}
	/**
	 * Good, medium and bad counts are independent fields; no total or ratio is computed from them.
	 */
	public int getStar_good_num() {
		return star_good_num;
	}
	public void setStar_good_num(int star_good_num) {
		this.star_good_num = star_good_num;
	}
	public int getViewed_num() {
		return viewed_num;
	}
	public void setViewed_num(int viewed_num) {
		this.viewed_num = viewed_num;
	}
	public int getVip_level() {
		return vip_level;
	}
	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}
	/**
	 * vip_time and vip_time_txt are separate fields with separate setters; updating the int does
	 * not refresh the display text.
	 */
	public int getVip_time() {
		return vip_time;
	}
	public void setVip_time(int vip_time) {
		this.vip_time = vip_time;
	}
	public int getInfo_auth() {
		return info_auth;
	}
	public void setInfo_auth(int info_auth) {
		this.info_auth = info_auth;
	}
	public int getUnclaime_red_papper_num() {
		return unclaime_red_papper_num;
	}
	public void setUnclaime_red_papper_num(int unclaime_red_papper_num) {
		this.unclaime_red_papper_num = unclaime_red_papper_num;
	}

	/**
	 * Boolean accessors use the is prefix with the field name kept as written, so the accessor for
	 * if_message is isIf_message.
	 */
	public boolean isIf_message() {
		return if_message;
	}

	public void setIf_message(boolean if_message) {
		this.if_message = if_message;
	}

	public boolean isIf_my_match() {
		return if_my_match;
	}

	public void setIf_my_match(boolean if_my_match) {
		this.if_my_match = if_my_match;
	}

	public int getIf_my_match_count() {
		return if_my_match_count;
	}

	public void setIf_my_match_count(int if_my_match_count) {
		this.if_my_match_count = if_my_match_count;
	}

	public int getMatch_not_operate_num() {
		return match_not_operate_num;
	}

	public void setMatch_not_operate_num(int match_not_operate_num) {
		this.match_not_operate_num = match_not_operate_num;
	}

	public int getMatch_qa_num() {
		return match_qa_num;
	}

	public void setMatch_qa_num(int match_qa_num) {
		this.match_qa_num = match_qa_num;
	}

	public int getMatch_wait_operate_num() {
		return match_wait_operate_num;
	}

	public void setMatch_wait_operate_num(int match_wait_operate_num) {
		this.match_wait_operate_num = match_wait_operate_num;
	}

	public boolean isIfread_post() {
		return ifread_post;
	}

	public void setIfread_post(boolean ifread_post) {
		this.ifread_post = ifread_post;
	}

	public int getNot_pay_order_num() {
		return not_pay_order_num;
	}

	public void setNot_pay_order_num(int not_pay_order_num) {
		this.not_pay_order_num = not_pay_order_num;
	}

	public int getBooking_num() {
		return booking_num;
	}

	public void setBooking_num(int booking_num) {
		this.booking_num = booking_num;
	}

	public int getNot_accept_order_num() {
		return not_accept_order_num;
	}

	public void setNot_accept_order_num(int not_accept_order_num) {
		this.not_accept_order_num = not_accept_order_num;
	}

	public int getIs_id_auth() {
		return is_id_auth;
	}

	public void setIs_id_auth(int is_id_auth) {
		this.is_id_auth = is_id_auth;
	}

	/**
	 * Returns the int flag as stored. The 0/1 meaning noted on the field is a convention only, and
	 * voice_url is not cleared or checked when this value changes.
	 */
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

	public boolean isNew_view() {
		return new_view;
	}

	public void setNew_view(boolean new_view) {
		this.new_view = new_view;
	}

	public int getNew_msg_num() {
		return new_msg_num;
	}

	public void setNew_msg_num(int new_msg_num) {
		this.new_msg_num = new_msg_num;
	}

	public int getNew_rolodex_num() {
		return new_rolodex_num;
	}

	public void setNew_rolodex_num(int new_rolodex_num) {
		this.new_rolodex_num = new_rolodex_num;
	}

	public int getNew_acchat_num() {
		return new_acchat_num;
	}

	public void setNew_acchat_num(int new_acchat_num) {
		this.new_acchat_num = new_acchat_num;
	}

	public int getViewed_no_read_num() {
		return viewed_no_read_num;
	}

	public void setViewed_no_read_num(int viewed_no_read_num) {
		this.viewed_no_read_num = viewed_no_read_num;
	}

	/**
	 * Unlike the other counts, this value is a String and is returned unparsed.
	 */
	public String getQa_num() {
		return qa_num;
	}

	public void setQa_num(String qa_num) {
		this.qa_num = qa_num;
	}

	public String getVip_time_txt() {
		return vip_time_txt;
	}

	public void setVip_time_txt(String vip_time_txt) {
		this.vip_time_txt = vip_time_txt;
	}

	public int getIs_ios_auth() {
		return is_ios_auth;
	}

	public void setIs_ios_auth(int is_ios_auth) {
		this.is_ios_auth = is_ios_auth;
	}

	/**
	 * Static nested class, so it can be created without an outer Config. It must stay Serializable
	 * for a Config that holds one to serialize; otherwise writing the outer object throws
	 * NotSerializableException.
	 */
	public static class NotPayUserInfo implements Serializable {
		private int uid;
		private String username;
		private String avatar;
		private String order_sn;
		/**
		 * Price is kept as text, like the outer money fields, and is returned exactly as set.
		 */
		private String price;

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

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
