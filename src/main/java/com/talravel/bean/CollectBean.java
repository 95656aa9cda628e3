package com.talravel.bean;

import java.io.Serializable;

public class CollectBean implements Serializable{
	private static final long serialVersionUID = 5878932456354870413L;
	private String topicNum;
	private String collectCode;
	/**
	 * @return the topicNum
	 */
	public String getTopicNum() {
		return topicNum;
	}
	/**
	 * @param topicNum the topicNum to set
	 */
	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}
	/**
	 * @return the collectCode
	 */
	public String getCollectCode() {
		return collectCode;
	}
	/**
	 * @param collectCode the collectCode to set
	 */
	public void setCollectCode(String collectCode) {
		this.collectCode = collectCode;
	}
	
	
	
}
