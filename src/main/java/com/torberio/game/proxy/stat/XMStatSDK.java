/*
 * Forwards Activity resume and pause to Umeng's MobclickAgent through a lazily created singleton,
 * logging each call under the tag "XMSDK".
 */
package com.torberio.game.proxy.stat;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计
 *
 */
public class XMStatSDK extends XMStatBaseSDK {

	private static XMStatSDK instance;

	private XMStatSDK(){
		
	}
	
	/**
	 * The first call creates the instance while holding the class lock, and later calls return it
	 * without taking the lock.
	 */
	public static XMStatSDK getInstance(){
		if (instance == null){
			synchronized (XMStatSDK.class) {
				if (instance == null){
					instance = new XMStatSDK();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onResume(Activity arg0) {
		Log.i("XMSDK", "Umeng Do OnResume");
		MobclickAgent.onResume(arg0);
	}

	@Override
	public void onPause(Activity arg0) {
		Log.i("XMSDK", "Umeng Do OnPause");
		MobclickAgent.onPause(arg0);
	}
	
}
