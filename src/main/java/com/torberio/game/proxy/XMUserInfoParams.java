/*
 * Input for XMUserInfoGetter. Both constructors take productCode before channel; the
 * three-argument form leaves userId null, so the request omits that field.
 */
package com.torberio.game.proxy;

public class XMUserInfoParams {
	private String userId;
	private String token;
	private String channel;
	private String productCode;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getChannel() {
		return channel;
	}

	public String getProductCode() {
		return productCode;
	}

	public XMUserInfoParams(String userId, String token, String productCode,
			String channel) {
		super();
		this.userId = userId;
		this.token = token;
		this.productCode = productCode;
		this.channel = channel;
	}

	public XMUserInfoParams(String token, String productCode, String channel) {
		super();
		this.token = token;
		this.productCode = productCode;
		this.channel = channel;
	}

}
