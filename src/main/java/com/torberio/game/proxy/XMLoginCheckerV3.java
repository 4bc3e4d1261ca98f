/*
 * Verifies a logged-in user with the game proxy. The user's channel, token and user ID, plus the
 * app's product code, are sent to a checkLogin endpoint, and the reply body comes back as a plain
 * string without parsing. It plugs into BaseHttpClient by overriding its hooks for parameters,
 * URL, progress and failure texts, and body decoding.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.torberio.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class XMLoginCheckerV3 extends BaseHttpClient<XMUser, String, String> {

    private static final String URL = "https://gameproxy.vendor.example/game_agent/checkLogin";
	private static final String DEV_URL="https://internal.vendor.example/game_agent/checkLogin";
    private Activity context;

    public XMLoginCheckerV3(Activity context) {
        super(context);
        this.context = context;
    }

    Map<String, String> collectParameters(XMUser user) {
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("channel", user.getChannelID());
        resultMap.put("token", user.getToken());
        resultMap.put("userId", user.getUserID());
        resultMap.put("productCode", XMUtils.getProductCode(context));
        return resultMap;
    }

    String getUrl() {
    	// The environment is checked on each call, so switching XMEnvironment takes effect on the
    	// next request.
    	if(XMEnvironment.getInstance().isDevEnvironment()){
    		return DEV_URL;
    	}else{
    		return URL;
    	}
    }

    String getLoadingMessage() {
        return context.getString(R.string.xm_check_login_loading);
    }

    String getFailedMessage() {
        return context.getString(R.string.xm_check_login_failed);
    }

    String getResult(String result) {
        return result;
    }

    /**
     * Decodes the raw bytes as UTF-8; if the charset is rejected, the exception is logged and null
     * is returned as the result.
     */
    String parseResponse(byte[] content) {
        String s = null;
        try {
            s = new String(content, "utf8");
        } catch (UnsupportedEncodingException e) {
            Log.e("XM", "", e);
        }
        return s;
    }

}
