package com.torberio.game.proxy;

/**
 * 退出回调
 */
public interface XMExitCallback {

    /**
     * 渠道确认退出
     */
    void onExit();

    /**
     * 渠道没有提供退出界面，由游戏自己处理
     */
    void onNo3rdExiterProvide();
}
