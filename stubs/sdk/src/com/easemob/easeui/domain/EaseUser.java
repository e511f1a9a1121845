/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.domain;

public class EaseUser {
	private String username;
	private String nick;
	private String avatar;
	private int uid;
	private String eid;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	/** 同一个用户名就是同一个用户 */
	@Override
	public boolean equals(Object o) {
		return o instanceof EaseUser && username != null && username.equals(((EaseUser) o).username);
	}

	@Override
	public int hashCode() {
		return username == null ? 0 : username.hashCode();
	}
}
