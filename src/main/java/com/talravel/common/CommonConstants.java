/*
 * Shared int constants: a 60 000 ms polling interval and four distinct codes, 2 through 5.
 */
package com.talravel.common;

public class CommonConstants {

	/**
	 * 接口时间轮询
	 */
	public static final int POLLINGTIME = 1000 * 60;
	public static final int DOWNLOAD_FINISH = 2;
	public static final int LATEST = 3;//最新
	public static final int UPDATE_FINISH = 4;
	public static final int DOWNLOAD = 5;
}
