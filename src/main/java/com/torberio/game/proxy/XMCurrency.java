/*
 * Value holder for the currency a payment is charged in; XMChargeParams divides item prices by its
 * unit price.
 */
package com.torberio.game.proxy;

/**
 * 付款所用的货币：名称、单位名和一个单位的价格。
 */
public class XMCurrency {

	/**
	 * All three are set once in the constructor and never change.
	 */
	private final String currencyName;
	private final String unitname;
	private final XMMoney unitPrice;

	public XMCurrency(String currencyName, String unitname, XMMoney unitPrice) {
		this.currencyName = currencyName;
		this.unitname = unitname;
		this.unitPrice = unitPrice;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getUnitname() {
		return unitname;
	}

	/** The price of one unit of this currency. */
	XMMoney getUnitPrice() {
		return unitPrice;
	}
}
