package com.torberio.game.proxy;

import android.app.Activity;

/**
 * ChannelSDK对外暴露的登陆接口 
 */
public interface XMLoginer {

    /**
     * 登录
     * @param context 创建此登陆对象的activity, 或能获取到当前的activity
     * @param loginCallBack 实现登陆成功后的回调函数
     */
    void login(Activity context, XMLoginCallBack loginCallBack, String channel);

    /**
     * 重新登陆
     * @param context 创建此登陆对象的activity, 或能获取到当前的activity
     * @param loginCallBack 实现登陆成功后的回调函数
     */
    void relogin(Activity context, XMLoginCallBack loginCallBack, String channel);

}
