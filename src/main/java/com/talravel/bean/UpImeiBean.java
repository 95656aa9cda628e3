/*
 * Holds the code and message that JsonUtil.jsonToUpImeiBean reads from an account-status or
 * device-binding reply.
 */
package com.talravel.bean;

/**
 * 账号状态 / 设备绑定结果
 */
public class UpImeiBean {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
