/*
 * Logged-in user handed to XMUserListener.onLoginSuccess. The constructor takes the user ID first
 * and the username fourth; XMUserManagerImpl passes the decoded ID and an empty username.
 * channelUserId is set only through its setter and stays null otherwise.
 */
package com.torberio.game.proxy;

public class XMUser {
	private String channelID;
	private String userID;
	private String username;
	private String token;
	private String productCode;
	private String channelUserId;

	public String getChannelUserId() {
		return channelUserId;
	}
	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}
	public String getChannelID() {
		return channelID;
	}
	public String getUserID() {
		return userID;
	}
	public String getUsername() {
		return username;
	}
	public String getToken() {
		return token;
	}
	public String getProdcutCode() {
		return productCode;
	}
	public XMUser(String id, String channelID,
			String token,String username,String productCode) {
		super();
		this.channelID = channelID;
		this.userID = id;
		this.username = username;
		this.token = token;
		this.productCode = productCode;
	}


}
