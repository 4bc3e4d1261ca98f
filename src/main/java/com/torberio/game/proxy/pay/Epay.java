/*
 * Pays with a prepaid card through the Yeepay non-bank-card service. onPay treats the chosen face
 * value in yuan as the total, creates a server-side order tagged "yee", and decodes a callback
 * URL, merchant id and key from the order's Base64 JSON "ext" extra into the singleton's public
 * fields. The card payment then runs on an AsyncTask, and its result code decides whether a
 * success dialog or a failure toast appears. Only the success path finishes the activity and
 * notifies the charge params' pay callback.
 */
package com.torberio.game.proxy.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMMoney;
import com.torberio.game.proxy.XMOrderCreator;
import com.torberio.game.proxy.XMUtils;
import com.torberio.game.proxy.alipay.Base64;
import com.yeepay.YiBaoCardType;
import com.yeepay.nonbankcard.NonBankcardPaymentResult;
import com.yeepay.nonbankcard.NonBankcardService;
import com.yeepay.nonbankcard.YiBaoConfig;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Epay {

	/**
	 * These public settings are overwritten from the ext JSON of each successful order.
	 */
	public String yeeCbUrl;
	
	public String yeeMerId;
	
	public String yeeKey;
	
	private static Epay mEpay;
	
	private Epay(){}
	
	/**
	 * Lazily creates the single instance under a class lock, with a second null check so that
	 * concurrent first calls still create only one.
	 */
	public static Epay getInstance(){
		if(mEpay == null){
			synchronized (Epay.class) {
				if(mEpay== null){
					mEpay = new Epay();
				}
			}
		}
		return mEpay;
	}
	
	public void onPay(final Activity context,final XMChargeParams Chargeparams, final String cardNum,
            final String pass ,int currentChoose,YiBaoCardType cardType) {
		// The chosen face value in whole yuan becomes both the card value and the total charged.
		final int mianeYuan = currentChoose;
       
        final XMMoney mianeMoney = XMMoney.createFromRMBYuan(new BigDecimal(mianeYuan));
        final XMMoney total = mianeMoney;
		
        // Number of units sent with the order; intValue drops any fractional part of the quotient.
        BigDecimal num = total.divide(Chargeparams.getUnitPriceMoney());
		final YiBaoCardType  mcardType = cardType;
        
        Map<String, String> extParams =new HashMap<String, String>();
      		extParams.put("productCode", XMUtils.getProductCode(context));
      		String payType = "yee" ;
      		extParams.put("payType", payType);
      		
      		XMOrderCreator creator = new XMOrderCreator(context, extParams);
      		creator.createOwnOrderAndDo(Chargeparams, num.intValue(), 
      				total, 
      				new XMOrderCreator.AfterOrderCreation() {
				
				@Override
				public void afterOrderCreationFailed(String reason,Exception e) {
					
					// Order failures show a fixed message and ignore the reason passed in,
					// including the JSON error text forwarded below.
					Toast.makeText(context, R.string.xm_create_xm_order_failed, Toast.LENGTH_LONG).show();				
				}
				
				@SuppressLint("NewApi")
				@Override
				public void afterOrderCreationSuccess(final XMOrderCreator.XMOrder ownOrder) {
					try {
						String ext = ownOrder.getExtraString("ext");
						String result = new String(Base64.decode(ext));
						JSONObject jobj = new JSONObject(result);
						yeeCbUrl = jobj.getString("yeeCbUrl");
						yeeMerId = jobj.getString("yeeMerId");
						yeeKey = jobj.getString("yeeKey");
					} catch (JSONException e) {
						e.printStackTrace();
						afterOrderCreationFailed(e.toString(), e);
						return;
					}
					// 创建订单完毕后
					new  AsyncTask<YiBaoChongZhiParams, String, NonBankcardPaymentResult>() {
		            	
		                @Override
		                protected NonBankcardPaymentResult doInBackground(
		                        YiBaoChongZhiParams... params) {
		                	YiBaoChongZhiParams yibaoParams = params[0];
		                	// The order id, amount and card value go out as yuan strings, along
		                	// with the card number, password and card type code.
		                	NonBankcardPaymentResult result = 
		                			NonBankcardService.pay(
		                					context, 
		                					ownOrder.getXMOrderId()
		                					, yibaoParams.getPayAmount().valueOfRMBYuan().toString()
		                					, "true", 
		                					Chargeparams.getItemName(), 
		                					"", "", 
		                					YiBaoConfig.getYeeCbUrl(context),
		                					Chargeparams.getCallbackInfo(), 
		                					yibaoParams.getCardValue().valueOfRMBYuan().toString()
		                					, yibaoParams.getCardNum()
		                					, yibaoParams.getCardPass()
		                					, yibaoParams.getType().getCode()
		                					, "1", "", "");
		                	return result;
		                }

		                @Override
		                protected void onPostExecute(
		                        final  NonBankcardPaymentResult result) {
		                	
		                	// An R1 code of "1" counts as success, and the activity finishes and
		                	// the callback fires only after the user confirms the dialog. Any
		                	// other code shows the code and return message in a toast and calls no
		                	// callback.
		                	if ("1".equals(result.getR1_Code())) {
		                        new AlertDialog.Builder(context)
		                        .setTitle(R.string.xm_string_alert)
		                        .setMessage(R.string.xm_string_yibao_charge_success)
		                        .setPositiveButton(R.string.Ensure,new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										context.finish();
										Chargeparams.getPayCallBack().onSuccess("success:"+result.getP3_Amt()+" "+result.getRq_ReturnMsg());
									}
								})
		                        .show();
		                    }
		                	else
		                		Toast.makeText(context, "failed: "+result.getR1_Code()+" "+result.getRq_ReturnMsg(), Toast.LENGTH_LONG).show();
		                }
		            }.execute(new YiBaoChongZhiParams(Chargeparams, cardNum, pass, mianeMoney, mcardType, total));
				}
			});
        		
	}
}
