/*
 * Holds what JsonUtil.jsonToFindPwdBean copies from a password-recovery reply: code, message,
 * userId, username and oldpsw, all strings that are "" for absent keys.
 */
package com.talravel.bean;

import java.io.Serializable;

/**
 * 找回密码结果
 */
public class FindPwdBean implements Serializable {
	private static final long serialVersionUID = 3741603982383516983L;
	private String code;
	private String message;
	private String userId;
	private String username;
	/**
	 * Filled from the oldpsw key exactly like the other fields, with no transformation.
	 */
	private String oldpsw;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOldpsw() {
		return oldpsw;
	}

	public void setOldpsw(String oldpsw) {
		this.oldpsw = oldpsw;
	}
}
