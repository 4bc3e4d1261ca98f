/*
 * Fetches user details for a login token from the dev or production endpoint, using the same
 * BaseJSONClient steps as XMUpdateChecker. The message texts come from string resources, and
 * getResult maps the reply to an XMUserInfoResult.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.torberio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMUserInfoGetter extends BaseJSONClient<XMUserInfoParams,XMUserInfoResult> {
	private static final String URL = "https://api.vendor.example/game_agent/getXMUserInfo";
	private static final String DEV_URL = "https://dev.vendor.example/game_agent/getXMUserInfo";
	private Activity context;
	
	public XMUserInfoGetter(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	Map<String, String> collectParameters(XMUserInfoParams param) {
		Log.d("XM", "user id: "+param.getUserId());
		Map<String,String> params = new HashMap<String,String>();
		params.put("channel", param.getChannel());
		params.put("token", param.getToken());
		String userId = param.getUserId();
		// userId is null when the three-argument XMUserInfoParams constructor was used, and the
		// field is then left out of the request.
		if(userId!=null)
			params.put("userId", userId);
		params.put("productCode",param.getProductCode());
		String ljVersion = XMUtils.getManifestMeta(context, "ljSdkVersion");
		// The manifest version is sent only when it is present and non-empty.
		if(!("".equals(ljVersion))&&ljVersion!=null){
			params.put("version", ljVersion);
		}
		return params;
	}

	@Override
	String getUrl() {
		return XMEnvironment.getInstance().isDevEnvironment()?DEV_URL:URL;
	}

	@Override
	String getLoadingMessage() {
		return context.getString(R.string.xm_string_login_info_getting);
	}

	@Override
	String getFailedMessage() {
		return context.getString(R.string.xm_string_login_info_failed);
	}

	@Override
	XMUserInfoResult getResult(JSONObject json) {
		XMUserInfoResult info = null;
		try {
			// userId is required: if it is missing the exception is logged and null is returned.
			// token and channelUserId are optional and read only when present.
			String userId = json.getString("userId");
			String token = null;
			if(json.has("token")){
				token = json.getString("token");
			}
			info = new XMUserInfoResult(userId, token);
			if(json.has("channelUserId")){
				info.setChannelUserId(json.getString("channelUserId"));
			}
		} catch (JSONException e) {
			Log.e("XM", "get login info no userId", e);
		}
		return info;
	}

}
