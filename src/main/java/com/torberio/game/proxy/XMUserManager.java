/*
 * Contract for logging in and out on a channel and for registering the XMUserListener that
 * receives the results.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * 用户管理类
 */
public interface XMUserManager {
	public void login(Activity context,String channel,Object customParams);
	
	public void logout(Activity context,String channel,Object customParams);
	
	public void setUserListener(Activity context,XMUserListener listener);
}
