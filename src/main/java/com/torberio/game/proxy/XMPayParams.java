/*
 * Immutable holder of a payment request: amount, unit name, count, callback info and URL, pay
 * callback and channel.
 */
package com.torberio.game.proxy;

public class XMPayParams {

    private XMMoney amount;
    private String unitName;
    private int count;
    private String callbackInfo;
    private PayCallBack callBack;
    private String channel;
	private String callbackUrl;

    public XMMoney getAmount() {
        return amount;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getCount() {
        return count;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public PayCallBack getCallBack() {
        return callBack;
    }

    public String getChannel() {
        return channel;
    }
    
    public String getCallbackUrl() {
		return callbackUrl;
	}

	


    /**
     * callbackUrl is the fifth argument, before callBack and channel, which differs from the field
     * order. XMOrderCreateParmas reads the amount, the channel and both callback strings from this
     * holder.
     */
    public XMPayParams(XMMoney amount, String unitName, int count, String callbackInfo, String callbackUrl,
			PayCallBack callBack, String channel) {
		super();
		this.amount = amount;
		this.unitName = unitName;
		this.count = count;
		this.callbackInfo = callbackInfo;
		this.callBack = callBack;
		this.channel = channel;
		this.callbackUrl = callbackUrl;
	}

}
