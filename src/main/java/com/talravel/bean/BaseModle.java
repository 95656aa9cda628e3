/*
 * Empty Serializable base type whose only member is an explicit serialVersionUID.
 */
package com.talravel.bean;

import java.io.Serializable;

public class BaseModle implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;

}
