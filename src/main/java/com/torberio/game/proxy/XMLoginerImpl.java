/*
 * Implements login for the updater-based loginer by delegating to the XMLoginProxy singleton and
 * wrapping its success callback's user ID and token in an XMUser.
 */
package com.torberio.game.proxy;

import android.app.Activity;

import com.torberio.game.proxy.login.XMLoginProxy;
import com.torberio.game.proxy.login.XMLoginSuccessListener;

public class XMLoginerImpl extends AbstractUpdaterXMLoginer {

    @Override
    void doLogin(final Activity context, final XMLoginCallBack loginCallBack,
            final String channel) {

        XMLoginProxy.getInstance().login(context, new XMLoginSuccessListener() {

            public void onLoginSuccess(String userID, String token) {
                // The prefix comes from XMUtils.getChannel, while the stored channel is the
                // argument; e.g. prefix "abc" and user "42" give "abc_42".
                String localUserID = XMUtils.getChannel(context) + "_" + userID;
                final XMUser user = new XMUser(localUserID, channel, token, "",
                        XMUtils.getProductCode(context));
                loginCallBack.onSuccess(user);
            }
        }, false);
    }

    @Override
    void doRelogin(final Activity context, final XMLoginCallBack loginCallBack,
            final String channel) {
        // The proxy cache is cleared, then control re-enters through login rather than doLogin, so
        // the base class's handling around login runs again.
        XMLoginProxy.getInstance().clearCache(context);
        login(context, loginCallBack, channel);
    }

}
