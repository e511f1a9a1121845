/*
 * Pairs an int jobid with its job text through plain setters and getters, without validation.
 */
package com.garravex.wangwangpei.domain;

public class Job {

	private int jobid;
	private String job;
	
	public void setJobid(int jobid) {
		this.jobid = jobid;
	}
	
	public void setJob(String job) {
		this.job = job;
	}
	
	public int getJobid() {
		return jobid;
	}
	
	public String getJob() {
		return job;
	}
}
