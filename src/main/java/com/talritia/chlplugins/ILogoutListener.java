/*
 * Notified when the player is logged out of the channel account.
 */
package com.talritia.chlplugins;

/**
 * 渠道注销通知。
 */
public interface ILogoutListener {
    public void onLogout();
}
