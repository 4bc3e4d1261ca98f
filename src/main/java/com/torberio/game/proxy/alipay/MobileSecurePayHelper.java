package com.torberio.game.proxy.alipay;

import android.app.Activity;

import com.alipay.android.app.SecurePayService;

/**
 * 检查手机上有没有支付宝安全支付服务。
 */
public class MobileSecurePayHelper {

	/**
	 * Keeps nothing from the context; detectMobile_sp takes its own.
	 */
	public MobileSecurePayHelper(Activity context) {
	}

	/** True when the secure-pay service is there to take a payment. */
	public boolean detectMobile_sp(Activity context) {
		return SecurePayService.isInstalled(context);
	}
}
