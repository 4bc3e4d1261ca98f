package com.torberio.game.proxy;

import android.content.Context;
import android.content.Intent;

import com.torberio.game.proxy.pay.R;

/**
 * 支付方式：定额支付（pay），或者打开支付界面（getPayActivityClass）由玩家选择金额。
 */
public abstract class PayXMCharger {

	/** The pay screen where the player chooses the amount: an ActivityWithChargeParams. */
	public abstract Class<?> getPayActivityClass();

	/** Pays the fixed amount of payParams. */
	public abstract void pay(Context context, XMPayParams payParams);

	/**
	 * Opens the pay screen for payParams without a fixed amount: the player chooses it there. The
	 * item (payParams' unit name) costs the SDK's unit price (config unit_price, yuan), and the order
	 * total is that price times the count bought.
	 */
	public void payChosenAmount(Context context, XMPayParams payParams) {
		// unit_price must be present and numeric. The empty default makes Float.parseFloat throw
		// NumberFormatException.
		String unitPrice = XMUtils.getXMConfig(context, "unit_price");
		// A static field: the pay screen gets the callback of the latest payChosenAmount only.
		ActivityWithChargeParams.payCallBack = payParams.getCallBack();
		Intent intent = new Intent(context, getPayActivityClass());
		intent.putExtra("itemName", payParams.getUnitName());
		intent.putExtra("unitPrice", Float.parseFloat(unitPrice));
		intent.putExtra("callBackInfo", payParams.getCallbackInfo());
		// "0" marks a payment without a fixed total.
		intent.putExtra("chargeID", "0");
		intent.putExtra("chargeName", payParams.getUnitName());
		intent.putExtra("chargeDesc", payParams.getUnitName());
		intent.putExtra("channel", payParams.getChannel());
		intent.putExtra("packageName", context.getPackageName());
		// The count goes as a String, e.g. "3", while the unit price goes both as a float and as
		// the raw config string.
		intent.putExtra("amount", String.valueOf(payParams.getCount()));
		intent.putExtra("callbackUrl", payParams.getCallbackUrl());
		intent.putExtra("currency_name", context.getString(R.string.xm_currencyname));
		intent.putExtra("currency_unitname", payParams.getUnitName());
		intent.putExtra("currency_unitprice", unitPrice);
		context.startActivity(intent);
	}
}
