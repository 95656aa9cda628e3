/*
 * Serializable record with public fields; every field starts at 0 or null until assigned.
 */
package com.talravel.bean;

import java.io.Serializable;

public class ProvinceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int ProID;
	public String name;
	public int ProSort;
	public String ProRemark;

}
