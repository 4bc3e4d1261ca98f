/*
 * Gives each lifecycle callback it implements an empty body, so a statistics module overrides only
 * what it reports.
 */
package com.torberio.game.proxy.stat;

import android.app.Activity;

/**
 * 统计模块的基类：生命周期默认不统计，子类只覆盖它统计的那几步。
 */
public abstract class XMStatBaseSDK implements XMStatCommonSDK {

	/**
	 * These bodies do nothing, so an override need not call super.
	 */
	@Override
	public void applicationInit(Activity activity) {
	}

	@Override
	public void applicationDestroy(Activity activity) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}
}
