/*
 * Serializable wrapper around one pic string, reachable through its getter and setter or directly
 * from the same package.
 */
package com.talravel.bean;

import java.io.Serializable;

public class ClueImageBean implements Serializable{

	private static final long serialVersionUID = 7887303576869332360L;
	String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	
	
	
}
