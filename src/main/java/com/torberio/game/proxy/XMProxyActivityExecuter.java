/*
 * Runs a command inside XMProxyActivity and tracks it in a static map from session ID to executer.
 * Construction registers the executer, and excute starts the activity. The activity's onCreate
 * then reaches the wrapped listener, which stores the activity and marks the executer on. The
 * first activity result is forwarded, after which the executer is turned off, the activity is
 * finished and the session is unregistered.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity执行代理类
 * 实现开闭与销毁，管理sessionID
 *
 */
public class XMProxyActivityExecuter {

	public static final String KEY_COMMAND = "XMProxyActivityExecuter_COMMAND";
	public static final String KEY_SESSION_ID = "XMProxyActivityExecuter_SESSION_ID";

	private static Map<String, XMProxyActivityExecuter> session2Executer = new HashMap<String, XMProxyActivityExecuter>();
	private String command;
	private boolean isOn = false;
	private XMProxyActivityListener listener;
	private Activity activity;

	/**
	 * The session ID is this object's toString, which the class does not override, so it is
	 * Object's class-name-and-hash form.
	 */
	public String getSessionId() {
		return toString();
	}

	public XMProxyActivityExecuter(String command,
			final XMProxyActivityListener listener) {
		this.command = command;
		Log.d("XM", "register executer:" + toString());
		registerExcuter(this);
		// Wraps the caller's listener so that the executer's own bookkeeping runs around each
		// forwarded callback.
		this.listener = new XMProxyActivityListener() {

			@Override
			public void onCreate(Activity proxyContext, String command) {
				activity = proxyContext;
				listener.onCreate(proxyContext, command);
				open();
			}

			@Override
			public void onActivityResult(Activity proxyContext, int requestCode, int resultCode,
					Intent data) {
				listener.onActivityResult(proxyContext, requestCode, resultCode, data);
				close();
				cancel();
			}
		};
	}

	public void excute(Context context) {
		Intent intent = new Intent(context, XMProxyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_COMMAND, command);
		bundle.putString(KEY_SESSION_ID, toString());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Unregisters even if no activity was ever created; until this runs, the executer and any
	 * stored activity stay reachable from the static map.
	 */
	public void cancel() {
		if(activity!=null) {
			activity.finish();
		}
		unRegisterExcuter(this);
	}

	public boolean isOn() {
		return isOn;
	}

	public void open() {
		this.isOn = true;
	}

	public void close() {
		this.isOn = false;
	}
	
	private static void registerExcuter(XMProxyActivityExecuter executer) {
		Log.d("XM", "register: " + executer.getSessionId());
		session2Executer.put(executer.getSessionId(), executer);
	}

	private static void unRegisterExcuter(XMProxyActivityExecuter executer) {
		Log.d("XM", "unregister: " + executer.getSessionId());
		session2Executer.remove(executer.getSessionId());
	}

	static XMProxyActivityExecuter getExecuter(String cmd, String sessionId) {
		Log.d("XM", "get " + sessionId + " " + session2Executer.get(sessionId));
		return session2Executer.get(sessionId);
	}

	public XMProxyActivityListener getListener() {
		return listener;
	}

	
	
}
