package com.torberio.game.proxy;

import java.math.BigDecimal;

/**
 * 一次支付的参数：物品单价、计费号、名称和描述、渠道、回调信息与地址、结果回调、付款货币。
 * 描述为 "XMFixPay" 时是定额支付，计费号就是总价（分）。The charge name and product code are
 * taken for the callers' sake; no pay screen reads them.
 */
public class XMChargeParams {

	/**
	 * Every field except the amount is fixed at construction.
	 */
	private final String callbackInfo;
	private final XMMoney unitPriceMoney;
	private final int chargeId;
	private final String chargeDesc;
	private final String itemName;
	private final String channelId;
	private final String callbackUrl;
	private final PayCallBack payCallBack;
	private final XMCurrency chargeFromCurrency;
	/**
	 * Not set by the constructor: it is 0 until setAmmount is called.
	 */
	private int ammount;

	/**
	 * chargeName and productCode are not stored, and no getter returns them.
	 */
	public XMChargeParams(String callbackInfo, XMMoney unitPriceMoney, int chargeId, String chargeName,
			String chargeDesc, String itemName, String channelId, String productCode, String callbackUrl,
			PayCallBack payCallBack, XMCurrency chargeFromCurrency) {
		this.callbackInfo = callbackInfo;
		this.unitPriceMoney = unitPriceMoney;
		this.chargeId = chargeId;
		this.chargeDesc = chargeDesc;
		this.itemName = itemName;
		this.channelId = channelId;
		this.callbackUrl = callbackUrl;
		this.payCallBack = payCallBack;
		this.chargeFromCurrency = chargeFromCurrency;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	/** The price of one item. */
	public XMMoney getUnitPriceMoney() {
		return unitPriceMoney;
	}

	/** The price of one item in the charge-from currency, e.g. 0.1 yuan in a currency of 1 yuan: 0.10. */
	public BigDecimal getUnitPriceInChargeFromCurrency() {
		// chargeFromCurrency must not be null here, or this throws NullPointerException.
		return unitPriceMoney.divide(chargeFromCurrency.getUnitPrice());
	}

	/** The charge id; with the description "XMFixPay", the total price in fen. */
	public int getChargeId() {
		// As an int, a fen total reaches at most 2147483647 fen, which is 21474836.47 yuan.
		return chargeId;
	}

	public String getChargeDesc() {
		return chargeDesc;
	}

	public String getItemName() {
		return itemName;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}

	public XMCurrency getChargeFromCurrency() {
		return chargeFromCurrency;
	}

	/** The number of items the pay screen proposes; 0: none given. */
	public int getAmmount() {
		return ammount;
	}

	public void setAmmount(int ammount) {
		this.ammount = ammount;
	}
}
