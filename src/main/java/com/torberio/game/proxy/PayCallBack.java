/*
 * Receives a payment's outcome; GameProxy's wrapper lets only the first one through.
 */
package com.torberio.game.proxy;

/**
 * 支付结果回调
 */
public interface PayCallBack {

    void onSuccess(String successInfo);

    /**
     * 支付失败或用户取消
     */
    void onFail(String failInfo);
}
