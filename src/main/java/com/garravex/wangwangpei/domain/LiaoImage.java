/*
 * Serializable record of one image entry, holding ids, a file name, a creation time and a delete
 * flag, each set and read through plain accessors with no checks.
 */
package com.garravex.wangwangpei.domain;

import java.io.Serializable;

public class LiaoImage implements Serializable {
	
	private int cp_id; 
	private int uid; 
	private int cg_id; 
	private int aid;
	private String fname; 
	/**
	 * Creation time is an int here, unlike the long times used in LiaoInfo; isdel is an int flag
	 * stored as given.
	 */
	private int create_time;
	private int isdel;
	
	public void setCp_id(int cp_id) {
		this.cp_id = cp_id;
	}
	
	public int getCp_id() {
		return cp_id;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public int getUid() {
		return uid;
	}
	
	public void setCg_id(int cg_id) {
		this.cg_id = cg_id;
	}
	
	public int getCg_id() {
		return cg_id;
	}
	
	public void setAid(int aid) {
		this.aid = aid;
	}
	
	public int getAid() {
		return aid;
	}
	
	public void setFname(String fname) {
		this.fname = fname;
	}
	
	public String getFname() {
		return fname;
	}
	
	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}
	
	public int getCreate_time() {
		return create_time;
	}
	
	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}
	
	public int getIsdel() {
		return isdel;
	}
}
