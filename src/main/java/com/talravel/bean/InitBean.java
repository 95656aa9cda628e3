/*
 * Holds a version-check reply parsed by JsonUtil.jsonToInitBean: a status code, a message, a url
 * and appcode, each kept as a string. Unlike several sibling beans, it is not Serializable.
 */
package com.talravel.bean;

/**
 * 版本信息
 */
public class InitBean {
	private String code;
	private String message;
	private String url;
	private String appcode;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
}
