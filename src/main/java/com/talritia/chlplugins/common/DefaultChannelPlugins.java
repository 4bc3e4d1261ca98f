/*
 * Used when no channel implementation is packaged: the lifecycle and dispatch hooks do nothing,
 * login always hands over to the game's own account through onSelfLogin, and every charge fails at
 * once.
 */
package com.talritia.chlplugins.common;

import android.content.Context;
import android.content.Intent;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;

/**
 * 默认插件：打包时没有渠道实现类时使用。没有渠道帐户和渠道充值，登陆交给游戏自己的帐户。
 */
public class DefaultChannelPlugins extends TalritiaChannelPlugins {

    @Override
    public void onDispatchCharge(Context c, int amt, int total) {
    }

    @Override
    public void login(Context c, IPluginsCallback callback) {
        // With no channel accounts, the game's own login runs instead.
        callback.onSelfLogin();
    }

    @Override
    public void charge(Context c, String pid, String pname, String desc, String itemName, float price,
            String callBackInfo, IChargeCallback callback, String gameName) {
        // Fails at once with an empty reason, since there is no channel charging.
        callback.onFail("");
    }

    @Override
    public String getChannelId() {
        return "";
    }

    @Override
    public boolean isLogin() {
        // Always false, because login never goes through a channel here.
        return false;
    }

    @Override
    public void onCreate(Context c) {
    }

    @Override
    public void onInit(Context c) {
    }

    @Override
    public void onDestory(Context c) {
    }

    @Override
    public void onResume(Context c) {
    }

    @Override
    public void onPause(Context c) {
    }

    @Override
    public void onActivityResult(Context c, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void relogin(Context c, IPluginsCallback callback) {
        // Relogin is the same as login, so it asks for the game's own login again.
        login(c, callback);
    }
}
