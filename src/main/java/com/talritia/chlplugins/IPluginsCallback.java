/*
 * Carries a channel login's result: the user, a failure reason, or a hand-over to the game's own
 * login.
 */
package com.talritia.chlplugins;

import com.talritia.chlplugins.common.UserInfo;

/**
 * 插件登陆回调。
 */
public interface IPluginsCallback {
    public void onSuccess(UserInfo user);

    public void onFailed(String reason);

    /**
     * 渠道没有帐户体系，由游戏使用自己的帐户登陆。
     */
    public void onSelfLogin();
}
