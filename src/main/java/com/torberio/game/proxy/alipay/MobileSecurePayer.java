package com.torberio.game.proxy.alipay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.alipay.android.app.SecurePayService;

/**
 * 把签好的订单交给支付宝安全支付服务，结果发回给调用者的 Handler。
 */
public class MobileSecurePayer {

	/**
	 * Pays the signed order info on a thread of its own (the service answers when the payer is done
	 * with its screens); the service's result text goes to handler as a Message (what, obj = text).
	 */
	public void pay(final String info, final Handler handler, final int what, final Activity context) {
		new Thread("MobileSecurePayer") {
			@Override
			public void run() {
				// Blocks this worker until the service answers, which is why pay runs on its own
				// thread.
				String result = SecurePayService.pay(context, info);
				Log.i("XM", "secure pay result: " + result);
				// obtainMessage ties the message to handler, which handles it on its own looper
				// thread, not on this worker.
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}.start();
	}
}
