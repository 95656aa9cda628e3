// Stand-in for cn.sharesdk.framework.ShareSDK of the ShareSDK/MobTools SDK (share to social platforms),
// which no package registry serves. No sharing service is reached: initSDK/stopSDK only mark the state,
// and a Platform's share() tells its listener that no service is available.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static boolean inited;

	/** 初始化（替身：只记下状态） */
	public static void initSDK(Context context) {
		inited = true;
	}

	/** 结束（未初始化时也可调用） */
	public static void stopSDK(Context context) {
		inited = false;
	}

	/** 按名称取得分享平台 */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
