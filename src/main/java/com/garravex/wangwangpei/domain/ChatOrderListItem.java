/*
 * One row of an order list. It holds the order number, type, status and ltype, the other user's
 * profile (name, avatar, age, gender, identity flag, rating), the price and its display text, and
 * an optional voice clip. It is Serializable and has only private fields with paired getters and
 * setters, no logic.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class ChatOrderListItem implements Serializable
{
	private int uid;
	private long create_time;
	private int type;
	private int gender;
	private int is_id_auth;//是否身份认证，1已经身份认证。0否
	private int ass_star_num;//评价人数
	private String username;
	private String server;
	/**
	 * is_show_red is a String flag, unlike the int flags around it, so it is compared as text.
	 */
	private String is_show_red;
	/**
	 * order_sn is a long, matching ChatOrderInfo's detail, so list rows and detail views can be
	 * matched by number without parsing.
	 */
	private long order_sn;
	private int age;
	/**
	 * ass_star is the float average shown with ass_star_num, the count of reviewers behind it.
	 */
	private float ass_star;
	private String avatar;
	private String price_text;
	private int status;
	// 订单类型1：普通订单，2：节约专属
	private String ltype;
	/**
	 * is_voice is an int flag that goes with voice_url, and the two are stored independently.
	 */
	private int is_voice;
	private String voice_url;
	private String price;
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUid() {
		return uid;
	}
	public void setLtype(String ltype) {
		this.ltype = ltype;
	}
	public String getLtype() {
		return ltype;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus()
	{
		return status;
	}
	public void setVoice_url(String voice_url)
	{
		this.voice_url = voice_url;
	}
	public String getVoice_url()
	{
		return voice_url;
	}
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
	public String getAvatar()
	{
		return avatar;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setIs_id_auth(int is_id_auth)
	{
		this.is_id_auth = is_id_auth;
	}
	public int getIs_id_auth()
	{
		return is_id_auth;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}
	public void setAss_star_num(int ass_star_num) {
		this.ass_star_num = ass_star_num;
	}
	public int getAss_star_num() {
		return ass_star_num;
	}
	public void setAss_star(float ass_star) {
		this.ass_star = ass_star;
	}
	public float getAss_star() {
		return ass_star;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getAge() {
		return age;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getGender() {
		return gender;
	}
	public void setServer(String server)
	{
		this.server = server;
	}
	public String getServer()
	{
		return server;
	}
	public void setOrder_sn(long order_sn) {
		this.order_sn = order_sn;
	}
	public long getOrder_sn() {
		return order_sn;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setPrice_text(String price_text)
	{
		this.price_text = price_text;
	}
	public String getPrice_text()
	{
		return price_text;
	}
	public void setIs_voice(int is_voice)
	{
		this.is_voice = is_voice;
	}
	public int getIs_voice()
	{
		return is_voice;
	}
	public String getIs_show_red() {
		return is_show_red;
	}
	public void setIs_show_red(String is_show_red) {
		this.is_show_red = is_show_red;
	}
}
