/*
 * Collects the four values an order request needs (callback info, channel, total and callback URL)
 * from charge parameters, from pay parameters or from explicit arguments.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;

public class XMOrderCreateParmas {

    private String callbackInfo;
    private XMMoney total;
    private String channel;
    private String callbackUrl;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getChannel() {
        return channel;
    }

    public XMMoney getTotal() {
        return total;
    }

    public XMOrderCreateParmas(XMChargeParams chargeParams, int count) {
        callbackInfo = chargeParams.getCallbackInfo();
        channel = chargeParams.getChannelId();
        // For "XMFixPay" the charge ID itself is read as the total in fen, so it must be numeric
        // text. Otherwise the unit price is multiplied by count, e.g. 600 fen times 3 is 1800 fen.
        if ("XMFixPay".equals(chargeParams.getChargeDesc())) {
            total = XMMoney.createFromRMBFen(new BigDecimal(chargeParams.getChargeId()));
        }
        else {
            total = chargeParams.getUnitPriceMoney().multiply(new BigDecimal(count));
        }

        callbackUrl = chargeParams.getCallbackUrl();
    }

    public XMOrderCreateParmas(XMPayParams params) {
        callbackInfo = params.getCallbackInfo();
        total = params.getAmount();
        channel = params.getChannel();
        callbackUrl = params.getCallbackUrl();
    }

    public XMOrderCreateParmas(String callbackInfo, String channel, XMMoney total, String callbackUrl) {
        this.callbackInfo = callbackInfo;
        this.channel = channel;
        this.total = total;
        this.callbackUrl = callbackUrl;
    }

}
