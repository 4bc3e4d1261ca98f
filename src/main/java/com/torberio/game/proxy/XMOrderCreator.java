/*
 * Asks the game proxy to create an order for the player. The order parameters become a flat string
 * map, which is posted to the createOrder endpoint, and the JSON reply becomes an XMOrder holding
 * the order ID, an optional signed order and the full reply. Extra parameters given at
 * construction are merged into every request from this instance. The production URL is a static
 * field, so setCreateOrderUrl changes it for all instances, while development mode uses the
 * separate dev URL.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.util.Log;

import com.torberio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求帮玩家创建一个自有订单
 * 
 * 
 */
public class XMOrderCreator extends BaseJSONClient<XMOrderCreateParmas, XMOrderCreator.XMOrder> {

    private static String createOrderUrl="https://gameproxy.vendor.example/game_agent/createOrder";
	private static String createOrderUrlDev="https://gameproxy.vendor.example/game_agent/createOrderDev";
	
	/**
	 * Merged into the request map after the base fields, so an extra key such as "channel"
	 * replaces the computed value.
	 */
	private Map<String, String> extraMap = new HashMap<String, String>();
	
	/**
	 * Returns the production URL even in development mode, where getUrl picks the dev URL instead.
	 */
	public String getCreateOrderUrl() {
		return createOrderUrl;
	}

	public void setCreateOrderUrl(String createOrderUrl) {
		XMOrderCreator.createOrderUrl = createOrderUrl;
	}



	private Context context;

    public XMOrderCreator(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * Entries are copied one by one, so later changes to the caller's map do not reach this
     * creator.
     */
    public XMOrderCreator(Context context, Map<String, String> extra) {
        this(context);
        for (Map.Entry<String, String> entry : extra.entrySet()) {
        	this.extraMap.put(entry.getKey(), entry.getValue());
		}
    }
    
    public XMOrderCreator(Context context, String payType) {
        this(context);
        this.extraMap.put("payType", payType);
    }

    /**
     * 请求帮玩家创以自有订单给开发商
     * 
     * @param xmparams 
     *        以自有商品参数
     */
    public void createOwnOrderAndDo(XMChargeParams xmparams, int count, XMMoney fixMoney,
             final AfterOrderCreation after) {

		// The order parameters are built from the charge params and count, and both outcomes are
		// forwarded unchanged to the AfterOrderCreation callback.
		fetchDataAndDo(new XMOrderCreateParmas(xmparams,count), new DoAfter<XMOrder>() {
			@Override
			public void afterSuccess(XMOrder result) {
				after.afterOrderCreationSuccess(result);
			}

			@Override
			public void afterFailed(String errorMessage, Exception e) {
				after.afterOrderCreationFailed(errorMessage, e);
			}
		});

    }

    @Override
	Map<String, String> collectParameters(XMOrderCreateParmas orderParams) {
		XMMoney total = orderParams.getTotal();
		
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("callbackInfo", orderParams.getCallbackInfo());
        // The fen amount is sent as a whole number because intValue drops any fraction, e.g.
        // 1250.7 becomes "1250".
        paramsMap.put("price", total.valueOfRMBFen().intValue()+"");
        paramsMap.put("channel", orderParams.getChannel());
        paramsMap.put("productCode", XMUtils.getProductCode(context));
        String ljSdkVersion = XMUtils.getManifestMeta(context, "ljSdkVersion");
		// The SDK version from manifest metadata is sent only when it is present and non-empty.
		if(!"".equals(ljSdkVersion) && ljSdkVersion!=null){
			paramsMap.put("version", ljSdkVersion);
        }
        
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            paramsMap.put(entry.getKey(), entry.getValue());
		}
        
        // userId and callbackUrl are put after the extras, so they win over extras that use the
        // same keys.
        XMUser loginedUser = XMUtils.getLoginedUser();
        if(loginedUser != null){
        	paramsMap.put("userId", loginedUser.getUserID());
        }
        
        String backUrl = orderParams.getCallbackUrl();
        if(backUrl != null){
        	paramsMap.put("callbackUrl", backUrl);
        }
		return paramsMap;
	}

	/**
	 * Returns null when "xinMeiOrderId" is missing; "signedOrder" is optional and stays null if
	 * absent.
	 */
	@Override
	XMOrder getResult(JSONObject result) {
		String ownOrderId = null;
        String signedOrder = null;
        try {
            ownOrderId = result.getString("xinMeiOrderId");
            if (result.has("signedOrder")) {
                signedOrder = result.getString("signedOrder");
            }
        }
        catch (JSONException e) {
            Log.e("XM", "own order id not found", e);
        }

        if (ownOrderId != null) {
            return new XMOrder(ownOrderId, signedOrder, result);
        }
        return null;
	}

	@Override
	String getLoadingMessage() {
		return context.getString(R.string.xm_create_xm_order_loading);
	}

	@Override
	String getFailedMessage() {
		return context.getString(R.string.xm_create_xm_order_failed);
	}

    @Override
    String getUrl() {
    	if( XMEnvironment.getInstance().isDevEnvironment() ){
    		return createOrderUrlDev;
    	}else{
    		return createOrderUrl;
    	}
    }

    /**
     * 创建自有订单完成之后要做什么
     * 
     * 
     */
    public interface AfterOrderCreation {

      
        /**
         * 失败的回调
         * 
         * @param errorMessage
         *            创建订单过程中错误信息
         * @param t
         *            创建订单过程中错误
         */
        void afterOrderCreationFailed(String errorMessage, Exception t);

        /**
         * @param order
         *            订单信息
         */
        void afterOrderCreationSuccess(XMOrder order);

    }
    
    /**
     * Wraps the order reply and keeps the whole JSON, so getExtraString can read other fields; it
     * logs and returns null when a key is absent.
     */
    public static class XMOrder{
    
    	private String xmOrderId;
        private String signedOrder;
        private JSONObject json;

        public String getXMOrderId() {
            return xmOrderId;
        }

        public String getSignedOrder() {
            return signedOrder;
        }

        public XMOrder(String id, String signedOrder, JSONObject json) {
            this.xmOrderId = id;
            this.signedOrder = signedOrder;
            this.json = json;
        }
        
        public String getExtraString(String key){
            String result = null;
            try {
                result = json.getString(key);
            }
            catch (JSONException e) {
                Log.e("XM", "no key found in xmorder json:" + key, e);
            }
        	return result;
        }
    	
    }

}
