/*
 * Forwards each activity lifecycle callback to the XMStatSDK singleton, except onActivityResult
 * and onNewIntent, which do nothing. onCreate also records the current screen orientation in the
 * static XMUtils.isLandscape flag, which XMUserManagerImpl reads to choose the landscape or
 * portrait login.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.torberio.game.proxy.stat.XMStatSDK;

public class XMStatActivityStub implements XMActivityStub {

	@Override
	public void applicationInit(final Activity activity) {
		XMStatSDK.getInstance().applicationInit(activity);
	}

	@Override
	public void onCreate(Activity activity) {
		XMStatSDK.getInstance().onCreate(activity);
		Log.i("XMSDK", "doOncreate,orientation="+activity.getResources().getConfiguration().orientation);
		// Only landscape and portrait change the flag; any other orientation value leaves it
		// holding whatever an earlier call set.
		if (activity.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			Log.i("XMSDK","ORIENTATION_LANDSCAPE");
			XMUtils.isLandscape = true;
		}else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			Log.i("XMSDK", "ORIENTATION_PORTRAIT");
			XMUtils.isLandscape = false;
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void onStop(Activity activity) {
		XMStatSDK.getInstance().onStop(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Log.i("XMSDK", "XMStatActivityStub onResume");
		XMStatSDK.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		Log.i("XMSDK", "XMStatActivityStub onPause");
		XMStatSDK.getInstance().onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		XMStatSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		XMStatSDK.getInstance().onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void applicationDestroy(Activity activity) {
		XMStatSDK.getInstance().applicationDestroy(activity);
	}
}
