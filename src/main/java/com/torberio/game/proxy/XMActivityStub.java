/*
 * Lifecycle hooks for an SDK module; GameProxy keeps a XMStatActivityStub as one and passes its
 * lifecycle calls here.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

/**
 * 接收游戏 Activity 生命周期的 SDK 模块（GameProxy 逐一转发）。
 */
public interface XMActivityStub {

	void applicationInit(Activity activity);

	void onCreate(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onStop(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onDestroy(Activity activity);

	/**
	 * Unlike the other hooks, gets only the new intent and no activity.
	 */
	void onNewIntent(Intent intent);

	void applicationDestroy(Activity activity);
}
