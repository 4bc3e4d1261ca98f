/*
 * Static accessors that read the Alipay merchant settings (partner ID, seller account, RSA keys,
 * plugin name) from the shared Alipay singleton, so each call returns whatever that instance holds
 * at that moment.
 */
package com.torberio.game.proxy.alipay;

import android.content.Context;

import com.torberio.game.proxy.pay.Alipay;

/**
 * 这里定义了商户的签名和加密的密钥等信息
 */
public class PartnerConfig {
	// 合作商户ID
	public static String getAlipayPartnerId(Context context) {
		return Alipay.getInstance().alipayPartnerId;
	}

	// 商户收款的支付宝账号
	public static String getAlipaySeller(Context context) {
		return Alipay.getInstance().alipaySeller;

	}

	// 商户（RSA）私钥
	public static String getAlipayRsaPrivate(Context context) {
		return Alipay.getInstance().alipayRsaPrivate;

	}

	// 支付宝（RSA）公钥
	public static String getAlipayRsaPublic(Context context) {
		return Alipay.getInstance().alipayRsaPublic;
	}

	/**
	 * Plugin name, read from the same instance as the other values.
	 */
	public static String getAlipayPluginName(Context context) {
		return Alipay.getInstance().alipayPluginName;

	}
}
