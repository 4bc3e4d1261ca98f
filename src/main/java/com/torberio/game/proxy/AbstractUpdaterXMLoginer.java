/*
 * Checks for a newer install package before each login, then leaves the login itself to
 * subclasses; relogin skips the check.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * 先检查安装包更新、再登录的登录器；子类实现具体的登录。
 */
public abstract class AbstractUpdaterXMLoginer implements XMLoginer {

	abstract void doLogin(Activity context, XMLoginCallBack loginCallBack, String channel);

	abstract void doRelogin(Activity context, XMLoginCallBack loginCallBack, String channel);

	@Override
	public void login(final Activity context, final XMLoginCallBack loginCallBack, final String channel) {
		// doLogin runs only when the updater reports no update, so a pending update dialog holds
		// the login.
		new XMApkUpdater().updateApkIfNeeded(context, new XMApkUpdater.XMApkUpdateCallback() {
			@Override
			public void onNoUpdateAvailable() {
				doLogin(context, loginCallBack, channel);
			}
		});
	}

	@Override
	public void relogin(Activity context, XMLoginCallBack loginCallBack, String channel) {
		doRelogin(context, loginCallBack, channel);
	}
}
