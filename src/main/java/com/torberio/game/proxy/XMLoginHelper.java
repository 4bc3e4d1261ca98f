/*
 * Posts a caller-built parameter map to a caller-given URL and turns the JSON reply into an
 * XMLoginInfo made of an error code, a user ID and a token. The URL and the progress and failure
 * string resource IDs come in through the constructor rather than being fixed, so one class can
 * serve several login calls.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torberio.game.proxy.login.XMLoginInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLoginHelper extends BaseJSONClient<Map<String, String>, XMLoginInfo> {

    private Context context;
    private int loadingMsg;
    private int failedMsg;
    private String url;

    /**
     * Sets only the context: url stays null and both message resource IDs stay 0.
     */
    public XMLoginHelper(Activity context) {
        super(context);
        this.context = context;
    }

    public XMLoginHelper(Activity context,String url, int loadingMsg,int failedMsg) {
        super(context);
        this.url=url;
        this.context = context;
        this.loadingMsg = loadingMsg;
        this.failedMsg = failedMsg;
    }

    
    @Override
    Map<String, String> collectParameters(Map<String, String> params) {
        return params;
    }

    /**
     * "err" must be present, or the result is null after logging; a missing "uid" or "token"
     * becomes an empty string through optString.
     */
    @Override
    XMLoginInfo getResult(JSONObject result) {
        XMLoginInfo loginInfo = null;
        try {
            String err = result.getString("err");
            String uid = result.optString("uid");
            String token = result.optString("token");
            loginInfo = new XMLoginInfo(err, uid, token);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("XMLoginHelper", "JSON Parse Error ");
        }
        return loginInfo;
    }

    @Override
    String getUrl() {
        return url;
    }

    @Override
    String getLoadingMessage() {
        return context.getString(loadingMsg);
    }

    @Override
    String getFailedMessage() {
        return context.getString(failedMsg);
    }

}
