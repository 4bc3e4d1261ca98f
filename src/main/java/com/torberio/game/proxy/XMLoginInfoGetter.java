/*
 * Exchanges a login token for an XMUser by posting channel, token and product code to the
 * getUserInfo endpoint and reading "userId" from the JSON reply. The token given to
 * collectParameters is kept in a field and reused later by getResult, so the two calls for one
 * request must not interleave with another request on the same instance.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.torberio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLoginInfoGetter extends BaseJSONClient<String, XMUser> {

    private static final String URL = "https://gameproxy.vendor.example/game_agent/getUserInfo";
    private Activity context;
    private String token;

    public XMLoginInfoGetter(Activity context) {
        super(context);
        this.context = context;
    }

    Map<String, String> collectParameters(String token) {
        this.token = token;
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("channel", XMUtils.getChannel(context));
        resultMap.put("token", token);
        resultMap.put("productCode", XMUtils.getProductCode(context));
        return resultMap;
    }

    String getUrl() {
        return URL;
    }

    String getLoadingMessage() {
        return context.getString(R.string.xm_string_login_info_getting);
    }

    String getFailedMessage() {
        return context.getString(R.string.xm_string_login_info_failed);
    }

    XMUser getResult(JSONObject result) {
        XMUser user=null;
		try {
			String foreignUID = result.getString("userId");
			// The local ID prefixes the channel, e.g. channel "abc" and userId "42" give "abc_42";
			// a missing userId is logged and yields null.
			String localId=XMUtils.getChannel(context)+"_"+foreignUID;
			user=new XMUser(localId, XMUtils.getChannel(context), token, null,XMUtils.getProductCode(context));
		} catch (JSONException e) {
			Log.e("XM","get login info no userId",e);
		}
        return user;
    }

}
