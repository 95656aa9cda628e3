/*
 * User reply parsed by JsonUtil.jsonToUserBean, holding code, message, userId, username and a list
 * of reading periods.
 */
package com.talravel.bean;

import java.util.List;

/**
 * 用户信息（登录、注册、修改资料的返回）
 */
public class UserBean {
	private String code;
	private String message;
	private String userId;
	private String username;
	/**
	 * JsonUtil always sets a list here, with one UserReadDate per readDates element holding begin
	 * and end strings; it is empty when the key is absent.
	 */
	private List<UserReadDate> readDates;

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

	public List<UserReadDate> getReadDates() {
		return readDates;
	}

	public void setReadDates(List<UserReadDate> readDates) {
		this.readDates = readDates;
	}
}
