package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torberio.game.proxy.pay.SelfXMChargerImpl;

import java.math.BigDecimal;

/**
 * SDK 入口：登录、登出、支付、退出，并把游戏 Activity 的生命周期转给 SDK 的模块（统计）。
 * 登录结果交给 setUserListener 设置的监听器；支付结果交给 pay 的回调，且只交一次。
 */
public class GameProxy {

	/**
	 * Created on first use. All callers share its modules and the payment under way.
	 */
	private static GameProxy instance;

	private final XMUserManager userManager = new XMUserManagerImpl();
	private final XMActivityStub statStub = new XMStatActivityStub();
	private final PayXMCharger charger = new SelfXMChargerImpl();

	/** The payment under way, until its result has gone to the game. */
	private PayResult payment;

	private GameProxy() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized GameProxy getInstance() {
		if (instance == null) {
			instance = new GameProxy();
		}
		return instance;
	}

	public void applicationInit(Activity activity) {
		statStub.applicationInit(activity);
	}

	public void onCreate(Activity activity) {
		statStub.onCreate(activity);
	}

	public void setUserListener(Activity context, XMUserListener listener) {
		userManager.setUserListener(context, listener);
	}

	/** 先检查更新，再登录（自动登录或登录界面）；结果交给用户监听器。 */
	public void login(Activity context, Object customParams) {
		userManager.login(context, XMUtils.getChannel(context), customParams);
	}

	public void logout(Activity context, Object customParams) {
		userManager.logout(context, XMUtils.getChannel(context), customParams);
	}

	/**
	 * 支付：金额（分）、物品名、个数、订单附加信息（游戏的订单号）、回调地址。A fixed amount goes
	 * straight to the choice of payment method; an amount of 0 opens the pay screen where the player
	 * chooses it. The result goes to callBack once: when the pay screens close with none (the game's
	 * screen comes back first), the payment failed ("user cancel").
	 */
	public void pay(Context context, int fen, String productName, int count, String orderId, String productId,
			PayCallBack callBack) {
		// A new payment replaces any payment still open. That older callback then never gets a
		// result, because end() only accepts the current payment.
		payment = new PayResult(callBack);
		// fen is in 1/100 yuan, e.g. 600 fen is 6.00 yuan.
		XMPayParams params = new XMPayParams(XMMoney.createFromRMBFen(new BigDecimal(fen)), productName, count,
				orderId, productId, payment, XMUtils.getChannel(context));
		// A negative amount also goes to the pay screen, like 0.
		if (fen > 0) {
			charger.pay(context, params);
		} else {
			charger.payChosenAmount(context, params);
		}
	}

	/** 本 SDK 没有退出界面，由游戏自己处理退出。 */
	public void exit(Activity context, XMExitCallback callback) {
		// Answers at once on the caller's thread; onExit is never called here.
		callback.onNo3rdExiterProvide();
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		statStub.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onPause(Activity activity) {
		statStub.onPause(activity);
	}

	/** The game's screen is back: a payment still without a result was left unpaid. */
	public void onResume(Activity activity) {
		statStub.onResume(activity);
		// onResume also runs when no pay screen was shown. With no payment open, nothing happens.
		if (payment != null) {
			payment.onFail("user cancel");
		}
	}

	public void onRestart(Activity activity) {
		statStub.onRestart(activity);
	}

	public void onStop(Activity activity) {
		statStub.onStop(activity);
	}

	public void applicationDestroy(Activity activity) {
		statStub.applicationDestroy(activity);
	}

	/** Hands the first result of a payment to the game; later ones are dropped. */
	private final class PayResult implements PayCallBack {
		private final PayCallBack game;

		PayResult(PayCallBack game) {
			this.game = game;
		}

		public void onSuccess(String successInfo) {
			if (end()) {
				game.onSuccess(successInfo);
			}
		}

		public void onFail(String failInfo) {
			if (end()) {
				game.onFail(failInfo);
			}
		}

		/** True the first time: the payment has ended now. */
		private boolean end() {
			// A payment that was replaced by a newer one, or that has already ended, no longer
			// matches.
			if (payment != this) {
				return false;
			}
			// Cleared before the game is told, so the onResume cancel cannot report a second
			// result.
			payment = null;
			return true;
		}
	}
}
