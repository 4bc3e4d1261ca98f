/*
 * Callback through which XMLoginProxy delivers uid and token after login.
 */
package com.torberio.game.proxy.login;

public interface XMLoginSuccessListener {
	public void onLoginSuccess(String uid, String token);
}
