/*
 * Holds one process-wide XMChargeParams. regist overwrites it, and getChargeParams returns the
 * latest value, which is null until regist runs; both methods log it.
 */
package com.torberio.game.proxy.pay;

import android.util.Log;

import com.torberio.game.proxy.XMChargeParams;

public class XMChargeParamsStatic {
	private static XMChargeParams params;

	public static void regist(XMChargeParams params) {
		Log.d("XM", "regist:" + params);
		XMChargeParamsStatic.params = params;
	}

	public static XMChargeParams getChargeParams() {
		Log.d("XM", "get : " + params);
		return XMChargeParamsStatic.params;
	}

}
