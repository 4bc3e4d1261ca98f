/*
 * Requests a random quick registration from the custom user system, sending only the channel code
 * and returning the JSON reply unchanged.
 */
package com.torberio.game.proxy;

import android.content.Context;

import com.torberio.game.proxy.login.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XMRandomRegHelper  extends BaseJSONClient<Void, JSONObject>{
	private static final String randomRegUrl = "https://gameproxy.vendor.example/custom_user_sys/randomReg";
	private Context context;
    public XMRandomRegHelper(Context context) {
        super(context);
        this.context = context;
    }
	/**
	 * The Void input can only be null and is not read.
	 */
	@Override
	Map<String, String> collectParameters(Void r) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channelCode", XMUtils.getChannel(context));
		return params;
	}
	@Override
	JSONObject getResult(JSONObject result) {
		return result;
	}
	@Override
	String getLoadingMessage() {
		return context.getString(R.string.xm_regist_quick_regsit);
	}
	@Override
	String getFailedMessage() {
		return context.getString(R.string.xm_quick_failed_check_network);
	}
	@Override
	String getUrl() {
		return randomRegUrl;
	}
}
