/*
 * Reports how a channel charge ended: onSuccess with info, onFail with a reason.
 */
package com.talritia.chlplugins;

/**
 * 插件充值回调。
 */
public interface IChargeCallback {
    public void onSuccess(String info);

    public void onFail(String reason);
}
