/*
 * Describes one listing with its owner profile, price, rating summary, images and voice data, plus
 * the viewing user's order state for it. Two non-static inner classes hold the rating breakdown
 * and the latest assessment, nested so that each Last_ass belongs to a Chat_assessment, which in
 * turn belongs to a LiaoInfo. All methods are plain getters and setters, and nothing derives one
 * field from another. The star counts, ass_star and the nested breakdown therefore stay consistent
 * only if the code that fills them keeps them so.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

public class LiaoInfo {
	
	private int id;
	private int uid;
	private int type;
	private int cat;
	private int time_range;
	private int time_unit;
	/**
	 * Price and its display text are separate Strings; setting one leaves the other unchanged.
	 */
	private String price;
	private String price_text;
	private String server;
	private String avatar;
	private String username;
	private int gender;
	private int age;
	//评级 0~5
	private float ass_star;
	private int ass_star_num;
	/**
	 * These counts duplicate the star_good, star_med and star_bad fields inside Chat_assessment.
	 * Each copy has its own setter, and the two are never synced.
	 */
	private int star_good_num;
	private int star_med_num;
	private int star_bad_num;
	private int is_id_auth;
	private int is_voice;
	private String voice_url;
	/**
	 * The image list is held by reference and is null until set; getImages hands back the same
	 * list.
	 */
	private List<LiaoImage> images;
	/**
	 * Creating a Chat_assessment requires an existing LiaoInfo, as in info.new Chat_assessment(),
	 * because the class is a non-static inner class.
	 */
	private Chat_assessment chat_assessment;
	/**
	 * 当前用户聊吧次数和聊吧备注
	 */
	private String remark;
	private int server_num;

	/**
	 * 为当前用户订单信息 booking 0预约 1聊天 2服务
	 */
	private int order_status;
	/**
	 * booking_status and goods_status are separate ints next to order_status; no method relates
	 * them.
	 */
	private int booking_status;
	private int goods_status;

	/**
	 * 预约时间,支付后时间 此时间和时间戳需要一致
	 */
	private long create_time;
	/**
	 * 时间戳
	 */
	private long newstime;

	private String order_sn;


	/**
	 * Each instance keeps a hidden reference to its enclosing LiaoInfo, which stays reachable as
	 * long as the Chat_assessment does.
	 */
	public class Chat_assessment{
		private int star_good; // 好评数量
		private int star_med; // 中评数量
		private int star_bad; // 差评数量
		private Last_ass last_ass;

		/**
		 * Also a non-static inner class, so it is created through an existing Chat_assessment, as
		 * in assessment.new Last_ass().
		 */
		public class Last_ass{
			private int ca_id;
			private int uid;
			private int cg_id;
			/**
			 * Star is a float like the outer ass_star, so fractional values such as half stars can
			 * be stored.
			 */
			private float star;
			private String remark;
			/**
			 * create_time and last_time are longs stored as given; nothing orders them or checks
			 * that last_time is not earlier.
			 */
			private long create_time;
			private long last_time;
			private String avatar;
			private String username;
			private int gender; // 性别
			private int age;
			public void setCa_id(int ca_id){
				this.ca_id = ca_id;
			}
			public int getCa_id(){
				return this.ca_id;
			}
			public void setUid(int uid){
				this.uid = uid;
			}
			public int getUid(){
				return this.uid;
			}
			public void setCg_id(int cg_id){
				this.cg_id = cg_id;
			}
			public int getCg_id(){
				return this.cg_id;
			}
			public void setStar(float star){
				this.star = star;
			}
			public float getStar(){
				return this.star;
			}
			public void setRemark(String remark){
				this.remark = remark;
			}
			public String getRemark(){
				return this.remark;
			}
			public void setCreate_time(long create_time){
				this.create_time = create_time;
			}
			public long getCreate_time(){
				return this.create_time;
			}
			public void setLast_time(long last_time){
				this.last_time = last_time;
			}
			public long getLast_time(){
				return this.last_time;
			}
			public void setAvatar(String avatar){
				this.avatar = avatar;
			}
			public String getAvatar(){
				return this.avatar;
			}
			public void setUsername(String username){
				this.username = username;
			}
			public String getUsername(){
				return this.username;
			}
			public void setGender(int gender){
				this.gender = gender;
			}
			public int getGender(){
				return this.gender;
			}
			public void setAge(int age){
				this.age = age;
			}
			public int getAge(){
				return this.age;
			}

		}


		public void setStar_bad(int star_bad){
			this.star_bad = star_bad;
		}
		public int getStar_bad(){
			return this.star_bad;
		}
		public void setStar_med(int star_med){
			this.star_med = star_med;
		}
		public int getStar_med(){
			return this.star_med;
		}
		public void setStar_good(int star_good){
			this.star_good = star_good;
		}
		public int getStar_good(){
			return this.star_good;
		}
		/**
		 * Returns the stored Last_ass reference, or null if none was set.
		 */
		public Last_ass getLast_ass() {
			return last_ass;
		}

		public void setLast_ass(Last_ass last_ass) {
			this.last_ass = last_ass;
		}
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public int getUid() {
		return uid;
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
	
	public void setPrice_text(String price_text) {
		this.price_text = price_text;
	}
	
	public String getPrice_text() {
		return price_text;
	}
	
	public void setServer(String server) {
		this.server = server;
	}
	
	public String getServer() {
		return server;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getUsername() {
		return username;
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
	
	/**
	 * Stores any float, including values outside the 0~5 range noted on the field; ass_star_num
	 * and the star counts are not touched.
	 */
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
	
	public void setStar_good_num(int star_good_num) {
		this.star_good_num = star_good_num;
	}
	
	public int getStar_good_num() {
		return star_good_num;
	}
	
	public void setStar_med_num(int star_med_num) {
		this.star_med_num = star_med_num;
	}
	
	public int getStar_med_num() {
		return star_med_num;
	}
	
	public void setStar_bad_num(int star_bad_num) {
		this.star_bad_num = star_bad_num;
	}
	
	public int getStar_bad_num() {
		return star_bad_num;
	}
	
	public void setIs_id_auth(int is_id_auth) {
		this.is_id_auth = is_id_auth;
	}
	
	public int getIs_id_auth() {
		return is_id_auth;
	}
	
	

	/**
	 * is_voice and voice_url are independent; setting is_voice to 0 leaves any voice_url in place.
	 */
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
	
	public void setImages(List<LiaoImage> images) {
		this.images = images;
	}
	
	public List<LiaoImage> getImages() {
		return images;
	}

	public void setChat_assessment(Chat_assessment chat_assessment){
		this.chat_assessment = chat_assessment;
	}


	/**
	 * Returns the nested object itself, so calling its setters changes the data seen through this
	 * LiaoInfo.
	 */
	public Chat_assessment getChat_assessment() {
		return chat_assessment;
	}

	public void setRemark(String remark){
		this.remark = remark;
	}
	public String getRemark(){
		return this.remark;
	}
	/**
	 * server_num is an int count, separate from the server String field.
	 */
	public void setServer_num(int server_num){
		this.server_num = server_num;
	}
	public int getServer_num(){
		return this.server_num;
	}
	public void setOrder_status(int order_status){
		this.order_status = order_status;
	}
	public int getOrder_status(){
		return this.order_status;
	}
	public void setBooking_status(int booking_status){
		this.booking_status = booking_status;
	}
	public int getBooking_status(){
		return this.booking_status;
	}
	public void setGoods_status(int goods_status){
		this.goods_status = goods_status;
	}
	public int getGoods_status(){
		return this.goods_status;
	}
	/**
	 * create_time and newstime are set separately. The field comment asks for them to agree, but
	 * neither setter updates the other.
	 */
	public void setCreate_time(long create_time){
		this.create_time = create_time;
	}
	public long getCreate_time(){
		return this.create_time;
	}
	public void setNewstime(long newstime){
		this.newstime = newstime;
	}
	public long getNewstime(){
		return this.newstime;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
}
