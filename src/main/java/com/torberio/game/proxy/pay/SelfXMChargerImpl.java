/*
 * Turns pay parameters into an XMChargeParams, registers it in XMChargeParamsStatic and opens
 * XMChoosePayMethodActivity with only the yuan amount and the count as extras.
 */
package com.torberio.game.proxy.pay;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torberio.game.proxy.PayXMCharger;
import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMCurrency;
import com.torberio.game.proxy.XMMoney;
import com.torberio.game.proxy.XMPayParams;
import com.torberio.game.proxy.XMUtils;

import java.math.BigDecimal;

public class SelfXMChargerImpl extends PayXMCharger {

	@Override
	public Class<?> getPayActivityClass() {
		return XinMeiPayActivity.class;
	}

	@Override
	public void pay(Context context,XMPayParams payParams) {
		
		// The configured "unit_price" must parse as a float; a missing or non-numeric value throws
		// here.
		float unitPrice = new Float(XMUtils.getXMConfig(context, "unit_price"));
		String currencyName = context.getString(R.string.xm_currencyname);
		String currencyUnitName = payParams.getUnitName();
		// Amount in whole fen, e.g. 6 yuan gives 600.
		int currencyValue = payParams.getAmount().valueOfRMBFen().intValue();
		XMCurrency rmbCurrency = new XMCurrency(
				currencyName
				, currencyUnitName
				, XMMoney.createFromRMBYuan(new BigDecimal(unitPrice)));
		XMChargeParams chargeParams = new XMChargeParams(payParams.getCallbackInfo(), 
				XMMoney.createFromRMBYuan(new BigDecimal(unitPrice)),
				currencyValue, 
				payParams.getUnitName(), 
				"XMFixPay", payParams.getUnitName(), XMUtils.getChannel(context), 
				context.getPackageName(), payParams.getCallbackUrl(), payParams.getCallBack(),rmbCurrency);
		// The full params are registered here rather than put in the intent, whose extras carry
		// only money and num.
		XMChargeParamsStatic.regist(chargeParams);
		float money = payParams.getAmount().valueOfRMBYuan().floatValue();
		int num = payParams.getCount();
		Intent intent = new Intent(context, XMChoosePayMethodActivity.class);
		intent.putExtra("money", money);
		intent.putExtra("num", num);
		context.startActivity(intent);
		Log.i("XMSDK", "unitPrice====="+unitPrice);
		Log.i("XMSDK", "num========"+num);
	}
}
