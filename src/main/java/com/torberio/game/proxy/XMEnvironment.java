/*
 * Singleton reporting the environment; isDevEnvironment always answers false.
 */
package com.torberio.game.proxy;

/**
 * SDK 运行环境：正式或开发（开发环境的请求发往开发服务器）。这里只有正式环境。
 */
public class XMEnvironment {

	/**
	 * Created at class load, so getInstance needs no locking.
	 */
	private static final XMEnvironment instance = new XMEnvironment();

	private XMEnvironment() {
	}

	public static XMEnvironment getInstance() {
		return instance;
	}

	public boolean isDevEnvironment() {
		return false;
	}
}
