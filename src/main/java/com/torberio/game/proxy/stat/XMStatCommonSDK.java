/*
 * Statistics hooks that take the current Activity, covering application start and end and each
 * Activity lifecycle step.
 */
package com.torberio.game.proxy.stat;

import android.app.Activity;

/**
 * 统计接口
 *
 */
public interface XMStatCommonSDK {
	void applicationInit(Activity arg0);
	void applicationDestroy(Activity arg0);
	void onCreate(Activity arg0);
	void onResume(Activity arg0);
	void onRestart(Activity arg0);
	void onPause(Activity arg0);
	void onStop(Activity arg0);
	void onDestroy(Activity arg0);
}
