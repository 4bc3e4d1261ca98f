/*
 * Sends the same channel, token and product code request as XMLoginInfoGetter to getUserInfo, but
 * returns the reply body as a raw UTF-8 string instead of an XMUser. It is marked deprecated and
 * supplies empty progress and failure texts.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class XMLoginInfoReceiver extends BaseHttpClient<String, String, String> {

    private static final String URL = "https://gameproxy.vendor.example/game_agent/getUserInfo";
    private Activity context;

    public XMLoginInfoReceiver(Activity context) {
        super(context);
        this.context = context;
    }

    Map<String, String> collectParameters(String token) {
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
        return "";
    }

    String getFailedMessage() {
        return "";
    }

    String getResult(String result) {
        return result;
    }

    /**
     * If the UTF-8 charset is refused, the exception is logged and null comes back as the result.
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
