/*
 * Native entry points passing login success, failure and logout, each with the caller's
 * customParams, to native code.
 */
package com.torberio.game.proxy;

/**
 * 把登录结果交给游戏的本地（C++）代码：本地代码的游戏用 XMUserListenerNativeImpl 作监听器，
 * 并自己加载实现这些方法的库。
 */
public class JniHelper {

	public static native void onLoginSuccess(XMUser user, Object customParams);

	public static native void onLoginFailed(String msg, Object customParams);

	public static native void onLogout(Object customParams);
}
