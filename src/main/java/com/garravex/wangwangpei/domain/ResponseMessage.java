/*
 * Carries only code and message. It has no data field, so no data payload is read through this
 * type.
 */
package com.garravex.wangwangpei.domain;

/**
 * 服务器返回的通用结构 {code:200,message:"",data:...}
 */
public class ResponseMessage {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
