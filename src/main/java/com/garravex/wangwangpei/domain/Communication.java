/*
 * Describes access to one user's contact details. It holds the user's profile, their mobile, qq,
 * weibo and wechat values, the fee and viewing window for seeing them, and a per-channel breakdown
 * in view_list. ViewList has one ViewListItem per channel, and each item repeats the asking_time,
 * asking_num and view_value trio that the outer class also carries at top level. All three types
 * are Serializable. ViewList and ViewListItem are non-static inner classes, so serializing either
 * one also writes its enclosing Communication.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class Communication implements Serializable {
	private String chat_name;// 昵称
	private String asking_time;// 查看时间开始
	private int uid;//uid
	/**
	 * asking_num and view_value are Strings, so fees and durations need parsing before any
	 * arithmetic.
	 */
	private String asking_num;// 需像对方索要的费用
	private String view_value;//可查看的时间
	private int is_read;// 是否已经查看
	/**
	 * type holds the codes as text, so a check must compare against "2", not the number 2.
	 */
	private String type;// 1未付费。2已付费并可以观看。3禁止查看
	/**
	 * create_time is an int here, unlike the long times in the other classes, so its range ends at
	 * Integer.MAX_VALUE.
	 */
	private int create_time;// 开始查看的时间
	private String mobile;// 电话号码
	private String qq;// qq号码
	private String weibo;// 新浪微薄号码
	private String wechat;// 微信号码
	/**
	 * view_list is null until set, and so are its four channel entries.
	 */
	private ViewList view_list;// 可以查看的时间周期
	private String username;// 用户名称
	private String avatar;// 头像
	private int age;// 年龄
	private int gender;// 1表示男。2表示女

	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUid() {
		return uid;
	}
	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
	public int getIs_read() {
		return is_read;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}
	public int getCreate_time() {
		return create_time;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile() {
		return mobile;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getQq() {
		return qq;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public String getWeibo() {
		return weibo;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getWechat() {
		return wechat;
	}
	public ViewList getView_list() {
		return view_list;
	}
	public void setView_list(ViewList view_list) {
		this.view_list = view_list;
	}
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
	public void setAge(int age) {
		this.age = age;
	}
	public int getAge() {
		return age;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getGender() {
		return gender;
	}
	public String getChat_name() {
		return chat_name;
	}
	public void setChat_name(String chat_name) {
		this.chat_name = chat_name;
	}
	public String getAsking_time() {
		return asking_time;
	}
	public void setAsking_time(String asking_time) {
		this.asking_time = asking_time;
	}
	public String getAsking_num() {
		return asking_num;
	}
	public void setAsking_num(String asking_num) {
		this.asking_num = asking_num;
	}
	public String getView_value() {
		return view_value;
	}
	public void setView_value(String view_value) {
		this.view_value = view_value;
	}
	/**
	 * Has one slot per contact channel, matching the four contact fields of the outer class. A
	 * channel that is never set stays null.
	 */
	public class ViewList implements Serializable{
		private ViewListItem mobile;
		private ViewListItem qq;
		private ViewListItem wechat;
		private ViewListItem weibo;

		public ViewListItem getMobile() {
			return mobile;
		}

		public void setMobile(ViewListItem mobile) {
			this.mobile = mobile;
		}

		public ViewListItem getQq() {
			return qq;
		}

		public void setQq(ViewListItem qq) {
			this.qq = qq;
		}

		public ViewListItem getWeibo() {
			return weibo;
		}

		public void setWeibo(ViewListItem weibo) {
			this.weibo = weibo;
		}

		public ViewListItem getWechat() {
			return wechat;
		}

		public void setWechat(ViewListItem wechat) {
			this.wechat = wechat;
		}
	}
	/**
	 * Holds the start time, fee and viewing length for one channel. All three are Strings stored
	 * exactly as given.
	 */
	public class ViewListItem implements Serializable{
		private String asking_time;// 查看时间开始
		private String asking_num;// 需像对方索要的费用
		private String view_value;//可查看的时间
		public void setAsking_time(String asking_time) {
			this.asking_time = asking_time;
		}
		public String getAsking_time() {
			return asking_time;
		}
		public void setAsking_num(String asking_num) {
			this.asking_num = asking_num;
		}
		public String getAsking_num() {
			return asking_num;
		}
		public void setView_value(String view_value) {
			this.view_value = view_value;
		}
		public String getView_value() {
			return view_value;
		}
	}
}
