/*
 * Input for XMUpdateChecker. The constructor takes versionName before versionCode, the reverse of
 * the field order, so callers must pass them in that order.
 */
package com.torberio.game.proxy;

public class XMUpdateParams {
	private String packageName;
	private String channel;
	private String versionCode;
	private String versionName;
	public String getChannel() {
		return channel;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}

	public XMUpdateParams(String packageName, String channel, String versionName,
			String versionCode) {
		super();
		this.packageName = packageName;
		this.channel = channel;
		this.versionCode = versionCode;
		this.versionName = versionName;
	}
}
