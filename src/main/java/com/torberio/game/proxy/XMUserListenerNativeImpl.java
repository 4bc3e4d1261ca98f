/*
 * Forwards each login, login-failure and logout event, with its arguments unchanged, to the
 * matching static method of JniHelper.
 */
package com.torberio.game.proxy;

public class XMUserListenerNativeImpl implements XMUserListener {

	@Override
	public void onLoginSuccess(XMUser user,Object customParams) {
		JniHelper.onLoginSuccess(user,customParams);
	}

	@Override
	public void onLoginFailed(String msg,Object customParams) {
		JniHelper.onLoginFailed(msg,customParams);
	}

	@Override
	public void onLogout(Object customParams) {
		JniHelper.onLogout(customParams);
	}	
}
