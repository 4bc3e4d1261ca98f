/*
 * Starts a bank card payment through the UnionPay plugin and handles its reply. The amount and the
 * product code go to XMOrderCreator, and the signed order it returns is handed to the plugin as
 * XML bytes. A result handler is installed on the calling XMChoosePayMethodActivity, which
 * forwards its activity results here. That handler reads respCode from the returned XML and
 * reports success or failure to the charge params' pay callback. In every outcome it finishes the
 * activity and broadcasts the back-to-game action.
 */
package com.torberio.game.proxy.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unionpay.upomp.lthj.util.PluginHelper;
import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMMoney;
import com.torberio.game.proxy.XMOrderCreator;
import com.torberio.game.proxy.XMUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class UnionPay {
	
	/**
	 * Value sent under "action_cmd" in the bundle that launches the plugin.
	 */
	public static final String CMD_PAY_PLUGIN ="cmd_pay_plugin";

	public static void onPay(final Activity context,
			final XMChargeParams params, float money, int num) {
		// The float amount is wrapped as a fen-denominated XMMoney, and the success message reads
		// it back with valueOfRMBFen.
		final XMMoney total = XMMoney.createFromRMBFen(new BigDecimal(money)); 
		Map<String, String> extParams = new HashMap<String, String>();
		extParams.put("productCode", XMUtils.getProductCode(context));
		extParams.put("payType", "union");
		
		XMOrderCreator orderCreator = new XMOrderCreator(context,extParams);
		orderCreator.createOwnOrderAndDo(params, num, total, new XMOrderCreator.AfterOrderCreation() {
			@Override
			public void afterOrderCreationSuccess(XMOrderCreator.XMOrder ownOrder) {
				// A missing signed order goes down the failure path, so the user sees the same
				// toast as for a failed order creation.
				if(ownOrder.getSignedOrder()==null){
					afterOrderCreationFailed("no signed order", null);
					return;
				}
				Bundle mBundle = new Bundle();
				try {
					// The plugin receives the signed order as UTF-8 bytes under "xml", and its
					// reply comes back under the same key.
					mBundle.putByteArray("xml", ownOrder.getSignedOrder().getBytes("utf8"));
				} catch (UnsupportedEncodingException e) {
					afterOrderCreationFailed("get bytes error", e);
					return;
				}

				mBundle.putString("action_cmd", CMD_PAY_PLUGIN);
				PluginHelper.LaunchPlugin(context, mBundle);
			}
			
			@Override
			public void afterOrderCreationFailed(String mes, Exception e) {
				// Failure shows a toast and prints the message, and the pay callback is not told.
				Toast.makeText(context, R.string.xm_create_xm_order_failed, Toast.LENGTH_LONG).show();
				System.out.println(mes +"-----"+e);
			}
		});
		
		
		
		((XMChoosePayMethodActivity)context).setOnActivityResult(new XMChoosePayMethodActivity.OnActivityResult() {
			
			// The cast above makes context an XMChoosePayMethodActivity, so onPay only works from
			// that screen. Its onActivityResult calls this method whatever the request or result
			// code.
			@SuppressLint("NewApi")
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data, Activity a) {
				// data and its extras are used without a null check.
				byte[] bytes = data.getExtras().getByteArray("xml");
				try {
					Log.d("XM", "return xml:" + new String(bytes));
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document doc = builder.parse(new ByteArrayInputStream(bytes));
					// If the reply has no respCode element, item(0) is null and getTextContent
					// throws. The last catch then reports "no respcode found".
					Node item = doc.getElementsByTagName("respCode").item(0);
					String code = item.getTextContent();
					// 0000支付成功
					if("0000".equals(code)){
						// "0000" is success, and any other code is reported as a failure with that
						// code. Each branch finishes the chooser and then broadcasts the received
						// intent, retargeted to the backgame action.
						context.finish();
						params.getPayCallBack().onSuccess("success:"+total.valueOfRMBFen()+" fen");
						new Intent();
						data.setAction("com.torberio.game.proxy.backgame");
						context.sendBroadcast(data);
					} else {
						context.finish();
						params.getPayCallBack().onFail("fail: " + code);
						new Intent();
						data.setAction("com.torberio.game.proxy.backgame");
						context.sendBroadcast(data);
					}
				} catch (ParserConfigurationException e) {
					context.finish();
					params.getPayCallBack().onFail("xml builder error: " + e);
					new Intent();
					data.setAction("com.torberio.game.proxy.backgame");
					context.sendBroadcast(data);
				} catch (SAXException e) {
					context.finish();
					params.getPayCallBack().onFail("xml parse error: " + e);
					new Intent();
					data.setAction("com.torberio.game.proxy.backgame");
					context.sendBroadcast(data);
				} catch (IOException e) {
					context.finish();
					params.getPayCallBack().onFail("xml parse error: " + e);
					new Intent();
					data.setAction("com.torberio.game.proxy.backgame");
					context.sendBroadcast(data);
				} catch (Exception e) {
					context.finish();
					params.getPayCallBack().onFail("no respcode found: " + e);
					new Intent();
					data.setAction("com.torberio.game.proxy.backgame");
					context.sendBroadcast(data);
				}
			}
		});
	}

}
