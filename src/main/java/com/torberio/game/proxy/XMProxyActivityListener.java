/*
 * Callbacks that a proxy activity forwards from its onCreate and onActivityResult, each receiving
 * the proxy activity itself as its context.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

/**
 * 监听加载到代理Activity生命周期
 * onCreate     := Activity#onCreate(android.os.Bundle);
 * onActivityResult := Activity#onActivityResult(int,int,Intent);
 * 
 * 
 */
public interface XMProxyActivityListener {

    void onCreate(Activity proxyContext, final String action);

    void onActivityResult(Activity proxyContext, int requestCode, int resultCode, 
            Intent data);

}
