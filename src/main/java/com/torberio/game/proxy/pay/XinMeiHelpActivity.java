/*
 * Help screen with no title bar, in landscape or portrait depending on XMUtils.isLandscape, each
 * orientation with its own layout. Its close button finishes it, returning to whichever screen
 * opened it.
 */
package com.torberio.game.proxy.pay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.torberio.game.proxy.XMUtils;

public class XinMeiHelpActivity extends Activity {
    private ImageButton ib_help_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(XMUtils.isLandscape){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.setContentView(R.layout.xm_activity_help_notice);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setContentView(R.layout.xm_activity_help_notice_porait);
        }
        // Both help layouts must contain this id. Otherwise findViewById returns null and
        // setOnClickListener throws.
        ib_help_close = (ImageButton)findViewById(R.id.ib_help_close);
        ib_help_close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                    XinMeiHelpActivity.this.finish();
            }
        });
        
    }
}
