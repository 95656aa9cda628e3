/*
 * Serializable holder with public mutable fields, no accessors and no validation.
 */
package com.talravel.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int ProID;
	public String name;
	public int CityID;
	public int CitySort;
}
