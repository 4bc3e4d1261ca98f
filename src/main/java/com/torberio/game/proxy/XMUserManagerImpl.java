/*
 * Implements login and logout on top of XMLoginProxy. logout clears the proxy's cache and then
 * reports onLogout. doLogin starts the proxy login in landscape or portrait form and, on success,
 * hands the listener a new XMUser.
 */
package com.torberio.game.proxy;

import android.app.Activity;

import com.torberio.game.proxy.login.XMLoginProxy;
import com.torberio.game.proxy.login.XMLoginSuccessListener;

import java.net.URLDecoder;

public class XMUserManagerImpl extends BaseXMUserManager {

	@Override
	public void logout(final Activity context,String channel,Object customParams ) {
		XMLoginProxy.getInstance().clearCache(context);
		getUserListener().onLogout(customParams);
	}

	@Override
	protected void doLogin(final Activity context,final String channel,final Object customParams) {
		// The flag reflects the orientation seen by the last XMStatActivityStub.onCreate.
		if (XMUtils.isLandscape) {
			XMLoginProxy.getInstance().login(context, new XMLoginSuccessListener() {
				@Override
				public void onLoginSuccess(String id, String loginToken) {
					try {
						// The ID arrives URL-encoded and is decoded as UTF-8, so "a%40b" becomes
						// "a@b". Any exception here means no success callback; this branch prints
						// it.
						XMUser user = new XMUser(URLDecoder.decode(id,"utf-8"),channel, loginToken, "", XMUtils.getProductCode(context));
						getUserListener().onLoginSuccess(user, customParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},true);
		}else {
			XMLoginProxy.getInstance().login(context, new XMLoginSuccessListener() {
				@Override
				public void onLoginSuccess(String id, String loginToken) {
					try {
						XMUser user = new XMUser(URLDecoder.decode(id,"utf-8"),channel, loginToken, "", XMUtils.getProductCode(context));
						getUserListener().onLoginSuccess(user, customParams);
					} catch (Exception e) {
					}
				}
			},false);
		}
	}

}
