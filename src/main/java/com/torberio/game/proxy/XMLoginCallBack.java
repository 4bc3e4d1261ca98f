/*
 * Receives the user of a successful login; loginers pass it to doLogin.
 */
package com.torberio.game.proxy;

/**
 * 登陆成功回调（旧接口）
 */
public interface XMLoginCallBack {

    void onSuccess(XMUser user);
}
