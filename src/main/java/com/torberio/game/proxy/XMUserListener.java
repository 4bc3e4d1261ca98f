package com.torberio.game.proxy;

/**
 * 用户接口
 *
 */
public interface XMUserListener {
	/**
	 * 登陆成功
	 * @param user
	 * @param customParams
	 */
	void onLoginSuccess(XMUser user,Object customParams);
	/**
	 * 登陆失败
	 * @param msg
	 * @param customParams
	 */
	void onLoginFailed(String msg,Object customParams);
	/**
	 * 登陆退出
	 * @param customParams
	 */
	void onLogout(Object customParams);

}
