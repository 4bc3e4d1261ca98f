/*
 * Runs an Alipay checkout. The instance onPay checks for the secure-pay component, creates a
 * server-side order tagged "ali", decodes Alipay settings from the order's Base64 JSON "ext" extra
 * into the singleton's public fields, and then calls the static onPay. That step builds a quoted
 * key=value order string, signs it with RSA, appends the URL-encoded signature and the sign type,
 * and hands the result to MobileSecurePayer. The payer's reply arrives on a Handler that extracts
 * resultStatus, checks the signature with ResultChecker, finishes the activity and reports to the
 * charge params' pay callback.
 */
package com.torberio.game.proxy.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMMoney;
import com.torberio.game.proxy.XMOrderCreator;
import com.torberio.game.proxy.XMUtils;
import com.torberio.game.proxy.alipay.Base64;
import com.torberio.game.proxy.alipay.BaseHelper;
import com.torberio.game.proxy.alipay.MobileSecurePayHelper;
import com.torberio.game.proxy.alipay.MobileSecurePayer;
import com.torberio.game.proxy.alipay.PartnerConfig;
import com.torberio.game.proxy.alipay.ResultChecker;
import com.torberio.game.proxy.alipay.Rsa;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Alipay {

	/**
	 * These public settings are overwritten from the ext JSON of each successful order, so a later
	 * order replaces earlier values.
	 */
	public String alipayPartnerId;
	
	public String alipaySeller;
	
	public String alipayRsaPrivate;
	
	public String alipayRsaPublic;
	
	public String alipayPluginName;
	
	private static Alipay mAlipay;
	
	private Alipay(){};
	
	/**
	 * Lazily creates the single instance; the second null check inside the lock stops two threads
	 * that both passed the first check from each creating one.
	 */
	public static Alipay getInstance(){
		if(mAlipay == null){
			synchronized (Alipay.class) {
				if(mAlipay == null){
					mAlipay = new Alipay();
				}
			}
		}
		return mAlipay;
	}
	
	public void onPay(final Activity context,final XMChargeParams params,final float money,final int num) {
		 MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
		// When the component is not detected, nothing further happens and no pay callback fires.
		boolean ret = mspHelper.detectMobile_sp(context);

		if(ret){

			Map<String, String> extParams =new HashMap<String, String>();
			extParams.put("productCode", XMUtils.getProductCode(context));
			String payType = "ali" ;
			extParams.put("payType", payType);
			XMOrderCreator creator = new XMOrderCreator(context, extParams);
			// The float yuan amount is converted to whole fen, e.g. 6.5f becomes Math.round(650.0)
			// = 650 fen.
			creator.createOwnOrderAndDo(params, num, 
					XMMoney.createFromRMBFen(new BigDecimal(Math.round(100*money))), 
					new XMOrderCreator.AfterOrderCreation() {
				
				@Override
				public void afterOrderCreationSuccess(XMOrderCreator.XMOrder ownOrder) {

					try {

						// Any failure while decoding ext or reading the five keys, including a
						// missing key, goes to the failure path, which shows a toast and skips
						// payment.
						String ext = ownOrder.getExtraString("ext");
						String result = new String(Base64.decode(ext));
						JSONObject jobj = new JSONObject(result);
						alipayPartnerId = jobj.getString("alipayPartnerId");
						alipaySeller = jobj.getString("alipaySeller");
						alipayRsaPrivate = jobj.getString("alipayRsaPrivate");
						alipayRsaPublic = jobj.getString("alipayRsaPublic");
						alipayPluginName = jobj.getString("alipayPluginName");
						Log.i("XM", alipayPartnerId);
						Log.i("XM", alipaySeller);
						Log.i("XM", alipayRsaPublic);
						Log.i("XM", alipayPluginName);
					} catch (Exception e) {
						afterOrderCreationFailed(context.getString(R.string.xm_create_xm_order_failed), e);
						return;
					}
					// The amount is recomputed from money in the same way as for the order, so
					// both carry the same fen value.
					onPay(params, num, XMMoney.createFromRMBFen(new BigDecimal(Math.round(money*100))), ownOrder, context);
				}
				
				@Override
				public void afterOrderCreationFailed(String reason,Exception e) {
					Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
				}
			});
		}
	 }


	/**
	 * Signs the order and hands it to the secure payer; the result is reported
	 * to the pay callback of the charge params.
	 */
	static void onPay(final XMChargeParams params,int num,XMMoney total,XMOrderCreator.XMOrder order,
			final Activity context) {
		Log.d("XM", "own order returned");
		try {
			// start the pay.
			String	orderInfo = getOrderInfo(context,params,num,total,order);
			String sign_type = getSignType();
			//签名
		    String strsign = sign(context, sign_type, orderInfo);
			Log.v("sign:", strsign);
			// The signature is URL-encoded as UTF-8 before being quoted into the final string,
			// while orderInfo itself is sent exactly as it was signed.
			strsign= URLEncoder.encode(strsign,"utf8");
		    // The result has the form orderInfo&sign="..."&sign_type="RSA", with the last fragment
		    // taken from getSignType.
		    String info = orderInfo + "&sign=\"" + strsign + "\"&" + getSignType();
			Log.v("orderInfo:",info);
			MobileSecurePayer msp = new MobileSecurePayer();
			msp.pay(info, new Handler(){
				@Override
				public void handleMessage(Message msg) {
			        try {
			        	String strRet = (String)msg.obj;
			            switch (msg.what) {
			            // Only messages with what 1 are parsed; any other message falls through to
			            // the default handling.
			            case 1:
			            {
			            	try{
			            		String tradeStatus = "resultStatus={";
			            		// Takes the text between "resultStatus={" and "};memo=". For
			            		// "resultStatus={9000};memo={}" the start is 0 + 14 = 14 and the
			            		// end is 18, giving "9000". If "};memo=" is absent, substring
			            		// throws and the catch below shows the raw reply in a dialog.
			            		int imemoStart = strRet.indexOf("resultStatus=");
			            		imemoStart+=tradeStatus.length();
			            		int imemoEnd = strRet.indexOf("};memo=");
			            		tradeStatus = strRet.substring(imemoStart, imemoEnd);
				            	
				            	ResultChecker resultChecker = new ResultChecker(strRet);
			            		
				                int retVal = resultChecker.checkSign(context);
				                
				                try{
				                	// The activity is finished before the callback runs; a failure
				                	// to finish is only logged, so the callback is still reached.
				                	context.finish();
				                }catch(Exception e) {
				                	Log.w("XM",e);
								}
				                System.out.println("after finish "+params);
				                System.out.println("finish : "+params.getPayCallBack());
				                // A checkSign return of 1 is reported as a signature failure.
				                // Otherwise the trade status decides, and only "9000" counts as
				                // success.
				                if (retVal == 1) {
				                	params.getPayCallBack().onFail("sign check failed");
				                }
				                else{
				                	//验签成功后,判断所获取的交易结果值
				                	
					                if (tradeStatus.equals("9000")) {
					                	params.getPayCallBack().onSuccess("success : "+tradeStatus);
					                	 //支付成功
					                } else {
					                	params.getPayCallBack().onFail("trade failed:"+tradeStatus);
					                }
				                }
			            	}catch (Exception e) {
			                	e.printStackTrace();
			            		BaseHelper.showDialog(context,"提示", strRet,R.drawable.xm_infoicon);
			                }
			            }
			            break;
			            }
			            super.handleMessage(msg);
			
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			    }
			}, 1, context);
		} catch (Exception ex) {
		    // Any exception while building, signing or starting the payment ends here with a short
		    // toast and no pay callback.
		    Toast.makeText(context, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the payload as key="value" pairs joined by "&" in a fixed order. Values are inserted
	 * without escaping, and the signature covers this exact text, so changing any field or the
	 * order changes what is signed.
	 */
	static String getOrderInfo(Context context,XMChargeParams params,int num,XMMoney total,XMOrderCreator.XMOrder order) {
		String strOrderInfo = "partner=" + "\"";
		strOrderInfo += PartnerConfig.getAlipayPartnerId(context);
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=\"";
		strOrderInfo += PartnerConfig.getAlipaySeller(context);
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=\"";
		strOrderInfo += order.getXMOrderId();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=\"";				//商品名称
		strOrderInfo += params.getItemName();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=\"";					//商品详情
		strOrderInfo += params.getChargeDesc();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=\"";				//商品价格
		// total_fee carries the amount in yuan, taken from valueOfRMBYuan.
		strOrderInfo += total.valueOfRMBYuan();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=\"";			//回调地址
		strOrderInfo += "http://api.vendor.example/game_agent/alipay";
		strOrderInfo += "\"";
		return strOrderInfo;
	}


	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	static String sign(Context context,String signType, String content) {
		// Signs the content with the RSA private key that PartnerConfig returns for this context.
		return Rsa.sign(content, PartnerConfig.getAlipayRsaPrivate(context));
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	static String getSignType() {
		// Returned as a ready key="value" fragment so it can be appended straight after the
		// signature.
		return "sign_type=\"RSA\"";
	}

	public static class AlixOnCancelListener implements
	DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog replays a back-key press on the stored activity, passing a null
		// KeyEvent.
		mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
	Activity mcontext;
	public AlixOnCancelListener(Activity context) {
		mcontext = context;
	}
	}
}
