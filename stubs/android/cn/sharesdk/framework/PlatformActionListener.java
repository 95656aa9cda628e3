// Stand-in for cn.sharesdk.framework.PlatformActionListener of the ShareSDK/MobTools SDK,
// which no package registry serves: the callback that reports the outcome of a share.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
