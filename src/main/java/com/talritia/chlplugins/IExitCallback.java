/*
 * Tells the game how the channel's exit ended: the game asks itself, or it exits.
 */
package com.talritia.chlplugins;

/**
 * 插件退出回调。
 */
public interface IExitCallback {
    /**
     * 渠道没有退出界面，由游戏显示自己的退出确认。
     */
    public void no3rdExit();

    public void onExit();
}
