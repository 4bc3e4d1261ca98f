/*
 * Portrait version of the password-recovery screen: it loads the portrait layout, puts the
 * configured support email and QQ into the notice, and finishes on either the back or the close
 * control.
 */
package com.torberio.game.proxy.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberio.game.proxy.XMUtils;

public class XMFindPwPoraitActivity extends Activity {
	private Button bt_back_login;
	private ImageView ib_close;
	private TextView fdpw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_pw_porait);
	
		bt_back_login = (Button) findViewById(R.id.bt_back_to_login);
		// Here the close control is cast to ImageView, not ImageButton as in landscape, so this
		// layout's view must be an ImageView or one of its subclasses.
		ib_close = (ImageView) findViewById(R.id.ib_forget_pw_close);
		fdpw = (TextView) findViewById(R.id.tx_fd_pw);
		String eamail = XMUtils.getXMConfig(this, "kfemail");
		String qq = XMUtils.getXMConfig(this, "kfqq");
		// The email is substituted first, so a configured email that itself contained the kfqq
		// token would also have that token replaced.
		fdpw.setText(this.getString(R.string.forget_pw_notice).replace(
				"kfemail", eamail).replace("kfqq", qq));
		bt_back_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XMFindPwPoraitActivity.this.finish();
			}
		});
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XMFindPwPoraitActivity.this.finish();
			}
		});
		
	}
}
