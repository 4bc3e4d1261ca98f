/*
 * Blank host activity started by XMProxyActivityExecuter. It looks up the executer by the session
 * ID in its intent extras and forwards onCreate and onActivityResult to that executer's listener.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torberio.R;

/**
 * 用于为ChannelSDK的提供资源和代理Activity
 */
public class XMProxyActivity extends Activity {

	private String command;
	private String sessionId;

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		Bundle bundle = getIntent().getExtras();
		final String cmd = bundle
				.getString(XMProxyActivityExecuter.KEY_COMMAND);
		final String session = bundle
				.getString(XMProxyActivityExecuter.KEY_SESSION_ID);

		XMProxyActivityExecuter executer = XMProxyActivityExecuter.getExecuter(
				cmd, session);
		Log.d("XM", "cmd=" + cmd + " session=" + session + " ison:"
				+ (executer != null && executer.isOn()));

		this.command=cmd;
		sessionId = session;
		setContentView(R.layout.xm_layout_proxy_activity);
		
		// The listener runs only while the executer is not yet on. The executer's wrapper turns it
		// on, so a second creation of this activity for the same session skips the command.
		if (cmd != null && session != null && executer != null) {
			if(!executer.isOn()){
				XMProxyActivityListener listener = executer.getListener();
				listener.onCreate(this, cmd);
			} 
		}
	
	}
		
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    	Log.d("XM", "session:"+sessionId+" onresult");
    	XMProxyActivityExecuter executer = XMProxyActivityExecuter.getExecuter(this.command, sessionId);
    	// A result that arrives after the session was unregistered is ignored.
    	if (executer == null) {
    		return;
    	}
		XMProxyActivityListener listener = executer.getListener();
    	listener.onActivityResult(this, requestCode, resultCode, data);
    }
}
