/*
 * Plain holder of one reading period's begin and end dates, kept as strings with no parsing or
 * checks.
 */
package com.talravel.bean;

/**
 * 阅读期限（订阅时段）
 */
public class UserReadDate {
	private String beginDate;
	private String endDate;

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
