/*
 * Adapts the game's channel-plugin contract to the GameProxy SDK: onCreate initialises the SDK and
 * registers a user listener, login and relogin ask the SDK to log in, and that listener later
 * records login state and channel and forwards results to the callback saved by login. Lifecycle
 * methods forward to the matching GameProxy calls, charge forwards a payment request with its
 * callback, and on3rdExit hands exit to the SDK. Each Context passed in is cast to Activity, so a
 * non-Activity context throws ClassCastException.
 */
package com.talritia.chlplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talritia.chlplugins.common.UserInfo;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMExitCallback;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUserListener;

/**
 * Concrete plugin that TalritiaChannelPlugins.inst() loads by this exact class name, so renaming or
 * moving it makes inst() fall back to the default plugin.
 */
public class ChannelPlugins extends TalritiaChannelPlugins {
    
    /**
     * Shared by every instance and passed as the notify address on each pay request.
     */
    private static String callbackAddr = "http://203.0.113.24/callback/xinmeinew";
    
    private String channel;
    /**
     * False until the SDK reports login success and reset to false on logout; isLogin returns it
     * directly.
     */
    private boolean isLogin = false;
    /**
     * Replaced on each login call and read by the listener when the SDK reports a result, so
     * success and failure reach only the most recently saved callback.
     */
    private IPluginsCallback pluginsCallback;
    /**
     * Kept from onCreate for onStop, which receives no Context.
     */
    private Activity activity = null;
    private XMUserListener userListener;

    @Override
    public void onInit(Context c) {
    }

    
    @Override
    public boolean isLogin() {
        return isLogin;
    }

    
    @Override
    public void onCreate(Context c) {
        activity = (Activity)c;
        GameProxy.getInstance().applicationInit((Activity)c);
        
        userListener = new XMUserListener(){

            @Override
            public void onLogout(Object jsonParam) {
                isLogin = false;
                if(logoutListener != null) logoutListener.onLogout();
            }

            @Override
            public void onLoginSuccess(XMUser user,Object jsonParam) {
                // The channel is only known after a successful login, so getChannelId returns null
                // before then.
                channel = user.getChannelID();
                isLogin = true;
                if(pluginsCallback != null) {
                    // The SDK user id fills both id and name, and the token fills both password
                    // and token.
                    UserInfo ui = new UserInfo();
                    ui.setUserId(user.getUserID());
                    ui.setUserName(user.getUserID());
                    ui.setPassword(user.getToken());
                    ui.setToken(user.getToken());
                    pluginsCallback.onSuccess(ui);
                }
            }

            @Override
            public void onLoginFailed(String message,Object jsonParam) {
                if(pluginsCallback != null) pluginsCallback.onFailed(message);
            }
        };
        GameProxy.getInstance().onCreate((Activity)c);
        GameProxy.getInstance().setUserListener((Activity)c, userListener);
    }

    
    @Override
    public void onDestory(Context c) {
        GameProxy.getInstance().applicationDestroy((Activity)c);
    }

    
    @Override
    public void onPause(Context c) {
        GameProxy.getInstance().onPause((Activity)c);
    }

    
    @Override
    public void onResume(Context c) {
        GameProxy.getInstance().onResume((Activity)c);
    }

    
    @Override
    public String getChannelId() {
        return channel;
    }

    
    @Override
    public void login(Context c,IPluginsCallback callback) {
        // Results come back only through the listener registered in onCreate, so onCreate must
        // have run for this callback to be called.
        pluginsCallback = callback;
        GameProxy.getInstance().login((Activity)c, new Object());
    }
    
    /**
     * The callback argument is not stored; results of this login go to whichever callback the last
     * login call saved.
     */
    public void relogin(Context c,IPluginsCallback callback){
        GameProxy.getInstance().logout((Activity)c, null);
        GameProxy.getInstance().login((Activity)c, new Object());
    }

    
    @Override
    public void charge(final Context c,
                       String chargeId,
                       String chargeName,
                       String chargeDesc,
                       String itemName,
                       float price,
                       String callBackInfo,
                       final IChargeCallback callback,
                       String gameName)
    {
        // amount in game currency is ten times the price
        GameProxy.getInstance().pay(c, (int)(10.0F * price), "天币", (int)price, callBackInfo, callbackAddr, new PayCallBack() {
            
            @Override
            public void onSuccess(String orderID) {
                callback.onSuccess(orderID);
            }
            
            @Override
            public void onFail(String reason) {
                callback.onFail(reason);
            }
        });
    }

    
    @Override
    public void onActivityResult(Context c,
                                 int requestCode,
                                 int resultCode,
                                 Intent data)
    {
        GameProxy.getInstance().onActivityResult((Activity)c, requestCode, resultCode, data);
    }
    
    @Override
    public void onDispatchCharge(Context c, int amt, int total) {
    }
    
    
    public void onEnterGame(Context c) {
        
    }
    
    
    public void onRestart(Context c) {
        GameProxy.getInstance().onRestart((Activity)c);
    }
    
    
    public void onStop() {
        GameProxy.getInstance().onStop(activity);
    }
    
    
    /**
     * Always returns true and relays the SDK's two exit outcomes to exitCallback.
     */
    public boolean on3rdExit(Context c,final IExitCallback exitCallback) {
        GameProxy.getInstance().exit((Activity)c, new XMExitCallback(){
            @Override
            public void onNo3rdExiterProvide() {
                exitCallback.no3rdExit();
            }

            @Override
            public void onExit() {
                exitCallback.onExit();
            }
        });
        return true;
    }
    
    
    /**
     * Overrides the base class's -1 with a fixed code of 72.
     */
    public byte getLoginMessageCode() {
        return 72;
    }
}
