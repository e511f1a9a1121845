/*
 * Holds one comment on a topic: its id pid, the parent comment id upid, the topic id tid, the
 * author's id, name, avatar and job name, the content and time, and the r_-prefixed fields with
 * rpid for the other user tied to the comment. No method here links comments together; pid, upid
 * and rpid are plain ints read and written through accessors.
 */
package com.garravex.wangwangpei.domain;

/**
 * 话题的评论javabean
 */
public class Comment {

	private int pid;// 评论id
	/**
	 * upid and rpid are ints, so an unset value reads as 0 rather than null.
	 */
	private int upid;// 上级评论id
	private int tid;// 话题id
	private int uid;// 用户id
	private String username;// 用户名称
	private String content;// 评论内容
	/**
	 * create_time is a long, like the comment times in the other classes here.
	 */
	private long create_time;// 评论时间
	private String r_username;// 顶枪者用户名
	private int r_uid;// 顶枪者uid
	private String avatar;// 发送评论者头像
	private String r_avatar;// 被顶枪者头像
	private int rpid;// 顶枪id
	private int talk_more;// 回复更多，暂时保留。
	/**
	 * job_name has no inline note and is stored exactly as given.
	 */
	private String job_name;
	
	public String getJob_name() {
		return job_name;
	}

	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}

	public int getTalk_more() {
		return talk_more;
	}

	public void setTalk_more(int talk_more) {
		this.talk_more = talk_more;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getUpid() {
		return upid;
	}

	public void setUpid(int upid) {
		this.upid = upid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setR_username(String r_username) {
		this.r_username = r_username;
	}

	public void setR_uid(int r_uid) {
		this.r_uid = r_uid;
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public String getR_username() {
		return r_username;
	}

	public int getR_uid() {
		return r_uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setR_avatar(String r_avatar) {
		this.r_avatar = r_avatar;
	}

	public void setRpid(int rpid) {
		this.rpid = rpid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getR_avatar() {
		return r_avatar;
	}

	public int getRpid() {
		return rpid;
	}

	public int getTid() {
		return tid;
	}

}
