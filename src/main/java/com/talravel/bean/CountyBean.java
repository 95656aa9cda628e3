/*
 * Serializable record with public mutable fields; nothing checks or constrains their values.
 */
package com.talravel.bean;

import java.io.Serializable;

public class CountyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int Id;
	public String DisName;
	public int CityID;
	public int DisSort;

}
