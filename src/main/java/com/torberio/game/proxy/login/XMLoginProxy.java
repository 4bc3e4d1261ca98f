/*
 * Yields a uid and token to a caller's XMLoginSuccessListener, either by checking a stored token
 * with the server or by opening a login screen and waiting for its success broadcast. login()
 * stores the listener and activity in shared fields that getAutoLoginToken and the receiver read
 * later, so login() must run before either. A rejected or failed token check clears the stored
 * token and calls login() again, which then finds no token and opens the login screen. Saved
 * credentials are loaded on each login() call only to fill that screen.
 */
package com.torberio.game.proxy.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.torberio.game.proxy.DoAfter;
import com.torberio.game.proxy.XMLoginHelper;
import com.torberio.game.proxy.XMUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class XMLoginProxy {
	private XMLoginSuccessListener listener;
	private static XMLoginProxy instance;
	private String username, password;
	private LoginReceiver receiver;
	private Activity context;
	private SharedPreferences sp;
	private boolean isRegist = false;

	private static final String autoUrl = "https://proxy.example/custom_user_sys/checkToken";

	private XMLoginProxy() {
	}

	/**
	 * Lazily creates the single instance; the second null check inside the class lock stops two
	 * threads from each creating one.
	 */
	public static XMLoginProxy getInstance() {
		if (instance == null) {
			synchronized (XMLoginProxy.class) {
				if (instance == null) {
					instance = new XMLoginProxy();
				}
			}
		}
		return instance;
	}

	/**
	 * Prefers the encoded "settings" entry in the "db" preferences; without it, reads username
	 * from "config" and decrypts the "key" entry with DesUtils. Any exception is printed and
	 * swallowed, leaving username and password as they were.
	 */
	public void loadSavedLogin(Activity context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		try {
			DesUtils des = new DesUtils("CHANGEME");
			String settings = context.getSharedPreferences("db",
					Context.MODE_PRIVATE).getString("settings", "");
			if (!"".equals(settings) && settings != null) {
				Map<String, String> namePwd = getNamePwd(settings);
				this.username = namePwd.get("usr");
				this.password = namePwd.get("pwd");
			} else {
				this.username = sp.getString("username", "");
				this.password = des.decrypt(sp.getString("key", ""));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearCache(Activity context) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove("token");
		// commit writes synchronously, so the token is gone before the retry in login reads it.
		editor.commit();
	}

	public void login(final Activity context,
			final XMLoginSuccessListener listener, final boolean isLandscape) {
		this.listener = listener;
		this.context = context;
		loadSavedLogin(context);
		// Reads "config"; returns "" when no token is stored.
		String token = getAutoLoginToken();
		if (token != null && !"".equals(token)) {
			// 执行自动登录
			XMLoginHelper helper = new XMLoginHelper(context, autoUrl,
					R.string.xm_login_dologin, R.string.xm_login_failed);
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			//添加游戏id和渠道号
			map.put("product", XMUtils.getProductCode(context));
			map.put("channelCode", XMUtils.getChannel(context));
			helper.fetchDataAndDo(map, new DoAfter<XMLoginInfo>() {

				@Override
				public void afterSuccess(XMLoginInfo info) {
					String err = info.getErr();
					if ("200".equals(err)) {
						// 登录成功
						String uid = info.getUid();
						String token = info.getToken();
						listener.onLoginSuccess(uid, token);
					} else {
						// Any err other than 200 is a rejected token; removing it first makes the
						// recursive login read an empty token and take the screen branch instead
						// of looping.
						clearCache(context);
						login(context, listener, isLandscape);
					}
				}

				@Override
				public void afterFailed(String msg, Exception e) {
					clearCache(context);
					login(context, listener, isLandscape);
				}
			});
		} else {
			// Registered on the application context so it stays valid after the login activity
			// closes; priority 500 and the LOGIN permission apply, and isRegist prevents a
			// duplicate registration.
			if (!isRegist) {
				receiver = new LoginReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.torberio.game.proxy.loginsuccess");
				filter.setPriority(500);
				context.getApplicationContext().registerReceiver(receiver, filter,
						context.getPackageName() + ".permission.LOGIN", null);
				isRegist = true;
			}
			Intent intent;
			if (isLandscape) {
				intent = new Intent(context,
					XMLoginLandscapeActivity.class);
			} else {
				intent = new Intent(context,
						XMLoginPoraitActivity.class);
			}
			// Saved credentials prefill the chosen screen's fields.
			intent.putExtra("username", username);
			intent.putExtra("password", password);
			context.startActivity(intent);
		}
	}

	private String getAutoLoginToken() {// 获取自动登录的token
		// Depends on the context field set at the start of login().
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getString("token", "");
	}

	/**
	 * Each comma-separated, trimmed, non-empty token is parsed as a decimal number and written as
	 * one byte; the bytes are read as UTF-8 and split into lines. Example:
	 * "117,61,97,10,112,61,98" gives "u=a\np=b", so usr is "a" and pwd is "b".
	 */
	public static Map<String, String> getNamePwd(String str)
			throws UnsupportedEncodingException {
		String codes[] = str.split(",");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (String x : codes) {
			x = x.trim();
			if (x.length() == 0) {
				continue;
			}
			bos.write(Integer.parseInt(x));
		}
		String[] lines = new String(bos.toByteArray(), "utf8").split("\n");
		Map<String, String> map = new HashMap<String, String>();
		// split("=")[1] keeps only the text between the first and second "=", and fewer than two
		// lines throws, which loadSavedLogin catches.
		map.put("usr", lines[0].split("=")[1]);
		map.put("pwd", lines[1].split("=")[1]);
		return map;
	}

	private class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent only unregisters; the listener is not called.
			if (intent == null) {
				context.unregisterReceiver(receiver);
				return;
			}
			@SuppressWarnings("unused")
			String err = intent.getStringExtra("err");
			String uid = intent.getStringExtra("uid");
			String token = intent.getStringExtra("token");
			// Unregistering and resetting isRegist lets the next login() register a fresh receiver
			// before uid and token go to the stored listener.
			context.unregisterReceiver(receiver);
			isRegist = false;
			listener.onLoginSuccess(uid, token);
		}
	}
}
