/*
 * Saves the account of a successful login, encrypting the password with DesUtils before it is
 * written.
 */
package com.torberio.game.proxy.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

/**
 * 保存登录成功的帐号，供下次自动登录（XMLoginProxy 读取）：SharedPreferences "config" 中的
 * username、key（DES 加密的密码）、token。
 */
public class XMAutoTokenUtil {

	/** 与 XMLoginProxy 解密时用的密钥相同。 */
	private static final String KEY = "CHANGEME";

	public static void autoToken(String username, String password, String token, Activity context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		editor.putString("username", username);
		try {
			editor.putString("key", new DesUtils(KEY).encrypt(password));
		} catch (GeneralSecurityException e) {
			// The exception is thrown before commit, so none of the three values is saved.
			throw new IllegalStateException(e);
		}
		editor.putString("token", token);
		// commit writes username, key and token together, synchronously.
		editor.commit();
	}
}
