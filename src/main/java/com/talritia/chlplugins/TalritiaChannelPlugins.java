/*
 * Defines the contract each channel plugin implements and a lazily built process-wide instance of
 * it: inst() reflectively creates the class named by CHANNELPLUGINS_IMPL_CLASS, falls back to
 * DefaultChannelPlugins, and gives the instance an Android Handler for sendMessage. Subclasses
 * must supply login, charge, relogin and the core lifecycle hooks, while optional hooks default to
 * no-ops, on3rdExit reports no third-party exit, and getLoginMessageCode returns -1. The logout
 * listener is stored here for subclasses to call.
 */
package com.talritia.chlplugins;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talritia.chlplugins.common.DefaultChannelPlugins;

/**
 * 渠道插件基类，具体渠道继承该类并实现相关方法，以完成与渠道SDK的对接。<br>
 * 核心方法为登录和充值。
 */
public abstract class TalritiaChannelPlugins {
    private static final String CHANNELPLUGINS_IMPL_CLASS = "com.talritia.chlplugins.ChannelPlugins";
    private static TalritiaChannelPlugins plugins = null;
    
    /**
     * 返回插件接口实例<br>
     * 如果打包时没有包含实现类，那么返回一个默认插件接口。
     * @return 插件接口实例
     */
    public static TalritiaChannelPlugins inst(){
        // Loading is tried only while plugins is null, so after the first success or fallback
        // every call returns the same object.
        if(plugins == null){
            try {
                @SuppressWarnings("unchecked")
                Class<TalritiaChannelPlugins> clazz = (Class<TalritiaChannelPlugins>)Class.forName(CHANNELPLUGINS_IMPL_CLASS);
                plugins = clazz.newInstance();
            } catch (Exception e){
                Log.i("talritiaChlPlugins.common", "PLUGINS IMPL CLASS LOAD FAILED");
            }
        }
        if(plugins == null){
            plugins = new DefaultChannelPlugins();
        }
        // new Handler() binds to the calling thread's Looper, so the first inst() call must come
        // from a thread that has one, such as the main thread.
        if(plugins != null  && plugins.handler == null)plugins.createHandler();
        return plugins;
    }
    
    public void onNewIntent(Intent intent) {};
        
    public abstract void onDispatchCharge(Context c, int amt,int total);
    
    /**
     * 抽象方法。由具体渠道插件继承实现，当平台提供登陆功能时，该方法将被调用，以实现具体的登陆处理过程。
     * @param c Activity实例
     * @param callback 登陆回调，将包含登陆过程的相关事件及用户帐户信息。
     */
    public abstract void login(Context c,IPluginsCallback callback);
    
    /**
     * 抽象方法。由具体渠道插件继承实现，当平台提供充值功能时，该方法将被调用，以实现具体的充值处理过程。
     * @param c Activity实例
     * @param pid 充值品标识
     * @param pname 充值品名称
     * @param desc 充值品描述
     * @param itemName 物品名称
     * @param price 充值品价格
     * @param callBackInfo 充值附加信息
     * @param callback 充值回调，将包含充值结果的相关事件及详细信息。
     * @param gameName 游戏名称
     */
    public abstract void charge(Context c,
                                String pid,
                                String pname,
                                String desc,
                                String itemName,
                                float price,
                                String callBackInfo,
                                IChargeCallback callback,
                                String gameName);
    
    /**
     * 抽象方法。平台用来获得当前渠道的声明信息，渠道声明信息可由具体平台提供。
     * @return 渠道声明信息
     */
    public abstract String getChannelId();
    
    /**
     * 抽象方法。由平台插件实现，该方法需要返回当前平台是否已经登陆的结果。
     * @return 校验结果，true表明已经登陆，false表明未登陆。
     */
    public abstract boolean isLogin();
    
    public abstract void onCreate(Context c);
    
    public abstract void onInit(Context c);
    
    public abstract void onDestory(Context c);
    
    public abstract void onResume(Context c);
    
    public abstract void onPause(Context c);
    
    public abstract void onActivityResult(Context c,int requestCode,int resultCode,Intent data);
    
    public void onEnterGame(Context c) {};
    
    public boolean onBackPressed(){return false;}
    
    public String getproxyAddress() {return null;};
    
    public void onRestart(Context c) {};
    
    public void onStart() {};
    
    public void onStop() {};
    
    /**
     * The default tells the caller no SDK exit screen exists and still returns true.
     */
    public boolean on3rdExit(Context c,IExitCallback exitCallback) {
        exitCallback.no3rdExit();
        return true;
    }
    
    public abstract void relogin(Context c,IPluginsCallback callback);
        
    protected Handler handler = null;
    public void createHandler() {
        handler = new Handler();
    }
    
    public final void sendMessage(Message msg){
        // Messages sent before createHandler has run are silently discarded.
        if(handler != null) handler.sendMessage(msg);
    }
    
    protected ILogoutListener logoutListener = null;
    public void setLogoutListener(ILogoutListener l) {
        logoutListener = l;
    }
    
    /**
     * Subclasses without their own code report -1.
     */
    public byte getLoginMessageCode(){
        return -1;
    }
}
