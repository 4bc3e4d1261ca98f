/*
 * Wraps a channel login flow. login first runs an APK update check and calls the subclass doLogin
 * only when no update is available. The manager is also the channel SDK's listener, since
 * getUserListener returns itself. On success it exchanges the channel user id and token for a
 * server user through XMUserInfoGetter, stores it as the logged-in user and forwards it to the
 * listener set by setUserListener. Failures and logout are forwarded the same way, so
 * setUserListener must run before any callback arrives.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import java.net.URLDecoder;

public abstract class BaseXMUserManager implements XMUserManager, XMUserListener {
	/**
	 * Null until setUserListener is called; every callback dereferences it.
	 */
	private XMUserListener listener;
	/**
	 * Set by login and used by onLoginSuccess, so login must come first.
	 */
	private Activity context;
	private String checkUpdateLoadingMessage;
	private String checkUpdateFailMessage;

	/**
	 * 设置 检测 更新 loading 时的 提示信息
	 * 
	 * @param loadingMessage
	 */
	public void setCheckUpdateLoadingMessage(String loadingMessage) {
		this.checkUpdateLoadingMessage = loadingMessage;
	}

	/**
	 * 设置 检测更新失败信息
	 * 
	 * @param failMessage
	 */
	public void setCheckUpdatefailMessage(String failMessage) {

		this.checkUpdateFailMessage = failMessage;
	}

	protected abstract void doLogin(Activity context, String channel, Object customParams);

	@Override
	public void login(final Activity context, final String channel, final Object customParams) {
		Log.d("XM", "baseXMUserManager login");
		this.context = context;
		XMApkUpdater updater = new XMApkUpdater();
		updater.setLoadingMessage(checkUpdateLoadingMessage);
		updater.setFailedMessage(checkUpdateFailMessage);
		// Of the update callbacks, only onNoUpdateAvailable is overridden here, and it is what
		// proceeds to doLogin.
		updater.updateApkIfNeeded(context, new XMApkUpdater.XMApkUpdateCallback() {
			@Override
			public void onNoUpdateAvailable() {
				doLogin(context, channel, customParams);
			}
		});
	}

	@Override
	public void setUserListener(Activity context, XMUserListener listener) {
		this.listener = listener;

	}

	public XMUserListener getUserListener() {
		return this;
	}

	@Override
	public void onLoginSuccess(final XMUser user, final Object customParams) {
		
		Log.i("XM", "Other SDK onLoginSuccess");
		XMUserInfoGetter userGetter = new XMUserInfoGetter(context);
		userGetter.fetchDataAndDo(new XMUserInfoParams(user.getUserID(), user.getToken(), XMUtils
				.getProductCode(context), XMUtils.getChannel(context)), new DoAfter<XMUserInfoResult>() {
			@Override
			public void afterSuccess(XMUserInfoResult info) {
				Log.d("XM", "final uid: " + info.getUserId());
				Log.d("XM", "final token: " + info.getToken());
				String username = user.getUsername();
				// A null or empty channel username becomes the literal "username".
				if ("".equals(username) || username == null) {
					username = "username";
				}
				try {
					// The server user id is URL-decoded as UTF-8. Any exception in this block,
					// including one from the listener, is caught and dropped, and no failure is
					// reported.
					XMUser xmUser = new XMUser(URLDecoder.decode(info.getUserId(), "utf-8"), XMUtils.getChannel(context), info.getToken(),
							username, XMUtils.getProductCode(context));
					xmUser.setChannelUserId(info.getChannelUserId());
					XMUtils.setLoginedUser(xmUser);
					
					Log.i("XM", "XM SDK onLoginSuccess");
					Log.i("XM", "UserID=" + info.getUserId());
					Log.i("XM", "Channel=" + XMUtils.getChannel(context));
					Log.i("XM", "Token=" + info.getToken());
					Log.i("XM", "UserName=" + user.getUsername());
					Log.i("XM", "ProductCode=" + XMUtils.getProductCode(context));
					listener.onLoginSuccess(xmUser, customParams);
					
					Log.i("XM", "XM SDK onLoginSuccess End");
				} catch (Exception e) {
				}

			}

			@Override
			public void afterFailed(String msg, Exception error) {
				Log.e("XM", msg, error);
				// The server's message is only logged; the listener gets a fixed reason.
				listener.onLoginFailed("can not get xm user id from server", customParams);
			}
		});
	}

	@Override
	public void onLoginFailed(String reason, Object customParams) {
		listener.onLoginFailed(reason, customParams);
	}

	@Override
	public void onLogout(Object customParams) {
		// Clears the stored user before notifying the listener.
		XMUtils.setLoginedUser(null);
		listener.onLogout(customParams);
	}

}
