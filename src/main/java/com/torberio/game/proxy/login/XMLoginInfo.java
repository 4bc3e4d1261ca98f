/*
 * Holds one login result: an error string, user ID and token, set once in the constructor and
 * exposed only through getters.
 */
package com.torberio.game.proxy.login;

public class XMLoginInfo {

	private String err;
	private String uid;
	private String token;

	public String getErr() {
		return err;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public XMLoginInfo(String err, String uid, String token) {
		super();
		this.err = err;
		this.uid = uid;
		this.token = token;
	}

}
