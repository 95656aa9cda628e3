/*
 * Holds an activation reply as read by JsonUtil.jsonToActivateBean: code, message and userId
 * strings, each "" when its key was absent.
 */
package com.talravel.bean;

import java.io.Serializable;

/**
 * 激活结果
 */
public class ActivateBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable across compatible class changes.
	 */
	private static final long serialVersionUID = 8842514861359412280L;
	private String code;
	private String message;
	private String userId;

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
