/*
 * Represents one saved topic in the user's collection: when it was saved, the topic id, title,
 * digest, view count, and its attachment and tag lists. The setters and getters pass list
 * references straight through, with no copy and no null check.
 */
package com.garravex.wangwangpei.domain;

import java.util.List;

/**
 * 我的收藏javabean
 */
public class Collect
{
	private long create_time;// 收藏时间
	private String digest;// 主题摘要
	private int tid;// 当前主题id
	private int hit;// 查看的总人数
	private String subject; // 主题标题
	/**
	 * attach and tag are null until their setters run, so callers that iterate them must check for
	 * null first.
	 */
	private List<String> attach;// 主题附件列表
	private List<String> tag;// 主题标签列表
	
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setHit(int hit) {
		this.hit = hit;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setAttach(List<String> attach) {
		this.attach = attach;
	}
	public void setTag(List<String> tag) {
		this.tag = tag;
	}
	public long getCreate_time() {
		return create_time;
	}
	public String getDigest() {
		return digest;
	}
	public int getTid() {
		return tid;
	}
	public int getHit() {
		return hit;
	}
	public String getSubject() {
		return subject;
	}
	public List<String> getAttach() {
		return attach;
	}
	public List<String> getTag() {
		return tag;
	}
	
	

}
