/*
 * One order row with a name and a time string, built by JsonUtil.jsonToOrderBeans and shown by
 * MyOrderAdapter.
 */
package com.talravel.bean;

/**
 * 我的订单
 */
public class MyOrderBean {
	private String name;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
