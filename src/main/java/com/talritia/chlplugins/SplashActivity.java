/*
 * Black-background splash screen that, when the splash ends, opens the game activity looked up by
 * class name and closes itself.
 */
package com.talritia.chlplugins;

import android.content.Intent;
import android.graphics.Color;

import com.torberio.game.proxy.XMSplashActivity;

public class SplashActivity extends XMSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public void onSplashStop() {
        try {
            // If that class is missing, only a stack trace is printed and the splash stays open.
            Class clazz = Class.forName("com.galvoria.loong.LoongActivity");
            Intent intent = new Intent(SplashActivity.this, clazz);
            SplashActivity.this.startActivity(intent);
            SplashActivity.this.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
