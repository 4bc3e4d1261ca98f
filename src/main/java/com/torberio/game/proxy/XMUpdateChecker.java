/*
 * Asks the server whether a newer build exists. BaseJSONClient drives the request, taking its
 * fields from collectParameters, its endpoint from getUrl and its texts from the message getters.
 * It then turns the JSON reply into an XMUpdateResult through getResult.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.torberio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMUpdateChecker extends
		BaseJSONClient<XMUpdateParams, XMUpdateResult> {

	private static String URL = "https://api.vendor.example/game_agent/judgeUpdate";
	private static String DEV_URL = "https://dev.vendor.example/game_agent/judgeUpdate";

	private Activity context;
	/**
	 * Optional overrides; while null, the string resources are used instead.
	 */
	private String loadingMessage;
	private String failedMessage;

	public XMUpdateChecker(Activity context) {
		super(context);
		this.context = context;
	}

	public void setLoadingMessage(String message) {
		this.loadingMessage = message;
	}

	public void setFailedMessage(String message) {
		this.failedMessage = message;
	}

	@Override
	Map<String, String> collectParameters(XMUpdateParams params) {
		String filepath = context.getPackageCodePath();

		// Hashes the installed APK file at the path the platform reports, on every call.
		String md5 = XMUtils.getMD5HexOfFile(filepath);
		Map<String, String> datamap = new HashMap<String, String>();
		datamap.put("channelCode", params.getChannel());
		datamap.put("packageName", params.getPackageName());
		datamap.put("productCode", XMUtils.getProductCode(context));
		datamap.put("versionCode", params.getVersionCode());
		datamap.put("apkMd5", md5);
		return datamap;
	}

	@Override
	XMUpdateResult getResult(JSONObject obj) {
		boolean hasUpdate = false;
		boolean isForce = false;
		String desc = null;
		String url = null;
		try {
			// isUpdate is the one required field: without it the error is logged and null is
			// returned.
			hasUpdate = obj.getBoolean("isUpdate");
		} catch (JSONException e) {
			Log.e("XM", "fail to get update result", e);
			return null;
		}
		// One try covers all three fields, so reading stops at the first missing one. If
		// updateDesc is absent, isForce keeps its value but desc and url stay null. The error is
		// logged only when an update was reported.
		try {
			isForce = obj.getBoolean("isForce");
			desc = obj.getString("updateDesc");
			url = obj.getString("apkUrl");
		} catch (JSONException e) {
			if (hasUpdate)
				Log.e("XM", "fail to get update check other field", e);
		}
		XMUpdateResult result = new XMUpdateResult(hasUpdate, isForce, url,
				desc);
		result.setBspatchMD5(getStringFromJsonSafe(obj, "bspatchMd5"));
		result.setBspatchUrl(getStringFromJsonSafe(obj, "bspatchUrl"));
		result.setOldApkMD5(getStringFromJsonSafe(obj, "oldApkMd5"));
		result.setNewApkMD5(getStringFromJsonSafe(obj, "newApkMd5"));
		return result;
	}

	/**
	 * Each patch field is read on its own and comes back null when absent, so one missing key does
	 * not affect the others.
	 */
	private String getStringFromJsonSafe(JSONObject obj, String key) {
		String result = null;
		try {
			result = obj.getString(key);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	@Override
	String getLoadingMessage() {
		return loadingMessage == null ? context
				.getString(R.string.xm_check_update_loading) : loadingMessage;
	}

	@Override
	String getFailedMessage() {
		return failedMessage == null ? context
				.getString(R.string.xm_check_update_failed) : failedMessage;
	}

	@Override
	String getUrl() {
		return XMEnvironment.getInstance().isDevEnvironment()?DEV_URL:URL;
	}
}
