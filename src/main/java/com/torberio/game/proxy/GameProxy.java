package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * SDK 入口：登录、登出、支付、退出，并把游戏 Activity 的生命周期转给 SDK 的模块（统计）。
 * 登录结果交给 setUserListener 设置的监听器。
 */
public class GameProxy {

	private static GameProxy instance;

	private final XMUserManager userManager = new XMUserManagerImpl();
	private final XMActivityStub statStub = new XMStatActivityStub();

	private GameProxy() {
	}

	public static synchronized GameProxy getInstance() {
		if (instance == null) {
			instance = new GameProxy();
		}
		return instance;
	}

	public void applicationInit(Activity activity) {
		XMEnvironment.getInstance().load(activity);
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
	 * 支付：金额（分）、物品名、个数、订单附加信息、回调地址。
	 * 支付界面还没有接入，支付一律失败。
	 */
	public void pay(Context context, int fen, String productName, int count, String orderId, String productId,
			PayCallBack callBack) {
		callBack.onFail("pay is not available");
	}

	/** 本 SDK 没有退出界面，由游戏自己处理退出。 */
	public void exit(Activity context, XMExitCallback callback) {
		callback.onNo3rdExiterProvide();
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		statStub.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onPause(Activity activity) {
		statStub.onPause(activity);
	}

	public void onResume(Activity activity) {
		statStub.onResume(activity);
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
}
