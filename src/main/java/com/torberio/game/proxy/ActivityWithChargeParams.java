/*
 * Reads a charge request from the launching Intent's extras and builds an XMChargeParams from it,
 * with the unit price in fen, a source currency and the static callback. It then passes the params
 * to the subclass hook. onCreate is final, so subclasses get the params only through
 * onCreateWithChargeParams.
 */
package com.torberio.game.proxy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.math.BigDecimal;

public abstract class ActivityWithChargeParams extends FragmentActivity {
	
    /**
     * This static callback is read when onCreate builds the params, so it must be set before the
     * activity starts. All instances share it.
     */
    public static PayCallBack payCallBack;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String commodityName = extras.getString("itemName");///扣款名称
        float price = extras.getFloat("unitPrice");
        // The cast truncates the product, so a price of 0.5 becomes 50 fen.
        int unitPriceFen = (int) (price * 100);
    	final String callBackInfo = extras.getString("callBackInfo");
    	// parseInt throws NumberFormatException if "chargeID" is missing or not numeric; the same
    	// holds for "amount" below.
    	int chargeId = Integer.parseInt(extras.getString("chargeID"));
        final String name = extras.getString("chargeName"); 
        final String desc = extras.getString("chargeDesc");
    	final String channelId = extras.getString("channel");
        final String productCode = extras.getString("packageName");
        final String amount = extras.getString("amount");//总额
        String callBackUrl = extras.getString("callbackUrl");//游戏付款成功后回调地址
        String currency_name = extras.getString("currency_name");
        String currency_unitname = extras.getString("currency_unitname");
        String currency_unitprice = extras.getString("currency_unitprice");
        XMCurrency chargeFromCurrency = new XMCurrency(currency_name,currency_unitname,XMMoney.createFromRMBYuan(new BigDecimal(currency_unitprice)));
    	XMChargeParams params = new XMChargeParams(callBackInfo, XMMoney.createFromRMBFen(new BigDecimal(unitPriceFen)), chargeId, name,desc, commodityName,channelId,productCode,callBackUrl,payCallBack, chargeFromCurrency);
        // The amount becomes the default purchase count that the pay dialog reads through
        // getAmmount.
        params.setAmmount(Integer.parseInt(amount));
        System.out.println("price:" + params.getUnitPriceMoney().valueOfRMBYuan());
    	onCreateWithChargeParams(savedInstanceState, params);
        System.out.println("oncreate : " + params.getPayCallBack());
	}
    
    protected abstract void onCreateWithChargeParams(Bundle savedInstanceState, XMChargeParams params);

}
