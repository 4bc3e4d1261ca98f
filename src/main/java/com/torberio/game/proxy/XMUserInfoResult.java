/*
 * User id and token found by the server, with a channel user id set separately.
 */
package com.torberio.game.proxy;

/**
 * 服务器查到的 SDK 用户（getXMUserInfo 的结果）。
 */
public class XMUserInfoResult {

	private final String userId;
	private final String token;
	/**
	 * Not in the constructor; null until setChannelUserId is called.
	 */
	private String channelUserId;

	public XMUserInfoResult(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}
}
