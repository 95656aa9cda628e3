/*
 * Holds a verification-code reply from JsonUtil.jsonToUserVerifyCodeBean. number is read as a
 * string, so a numeric JSON value such as 123456 arrives as "123456".
 */
package com.talravel.bean;

/**
 * 验证码
 */
public class UserVerifyCodeBean {
	private String code;
	private String message;
	private String number;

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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
