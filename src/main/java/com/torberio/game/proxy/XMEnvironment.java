package com.torberio.game.proxy;

import android.content.Context;

/**
 * SDK 运行环境：正式或开发（开发环境的请求发往开发服务器）。
 * SDK 配置项 environment 为 dev 时是开发环境；GameProxy.applicationInit 读取它。
 */
public class XMEnvironment {

	private static final XMEnvironment instance = new XMEnvironment();

	private boolean dev;

	private XMEnvironment() {
	}

	public static XMEnvironment getInstance() {
		return instance;
	}

	void load(Context context) {
		dev = "dev".equals(XMUtils.getXMConfig(context, "environment"));
	}

	public boolean isDevEnvironment() {
		return dev;
	}
}
