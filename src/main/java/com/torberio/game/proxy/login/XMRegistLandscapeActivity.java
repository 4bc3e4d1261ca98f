/*
 * Registers a new account from a landscape form, prefilled from the extras the login screen passes
 * after a generated-account attempt. A successful registration hands the credentials to
 * XMAutoTokenUtil, broadcasts the login-success action with uid and token under the LOGIN
 * permission and finishes, so it also completes a login. Other server codes become toasts and keep
 * the form open.
 */
package com.torberio.game.proxy.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torberio.game.proxy.DoAfter;
import com.torberio.game.proxy.XMLoginHelper;
import com.torberio.game.proxy.XMUtils;

import java.util.HashMap;
import java.util.Map;

public class XMRegistLandscapeActivity extends Activity {
	private EditText et_username, et_password;
	private Button bt_cancle, bt_register;
	private ImageButton ib_close;

	private static final String url = "https://proxy.example/custom_user_sys/register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_landscape);
		Intent intent = getIntent();
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		et_username = (EditText) findViewById(R.id.et_register_username);
		et_username.setText(username);
		et_password = (EditText) findViewById(R.id.et_register_password);
		ib_close = (ImageButton) findViewById(R.id.regist_close);
		bt_cancle = (Button) findViewById(R.id.bt_register_cancle);
		et_password.setText(password);
		bt_register = (Button) findViewById(R.id.bt_register_reg);
		// A non-empty username extra means a generated account arrived, so the quick-registration
		// toast appears; the empty strings sent after a failed generation skip it.
		if (username != null && !"".equals(username)) {
			Toast.makeText(XMRegistLandscapeActivity.this,
					R.string.quick_reg_success, Toast.LENGTH_LONG).show();
		}

		ib_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Cancel, like the close icon, finishes without any request.
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final String username = et_username.getText().toString();
				// Username is checked before password; each empty field gets its own toast and
				// stops the request.
				if (("".equals(username) || username == null)) {
					Toast.makeText(XMRegistLandscapeActivity.this,
							R.string.username_is_null, Toast.LENGTH_LONG)
							.show();
					return;
				}
				String password = et_password.getText().toString();
				if (("".equals(password) || password == null)) {
					Toast.makeText(XMRegistLandscapeActivity.this,
							R.string.password_is_null, Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Posts username, password, channel and product codes to the register endpoint,
				// with registration-specific string ids for the helper.
				XMLoginHelper helper = new XMLoginHelper(
						XMRegistLandscapeActivity.this, url,
						R.string.xm_regist_doregsit, R.string.xm_regist_failed);
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", username);
				map.put("password", password);
				map.put("channelCode", XMUtils.getChannel(XMRegistLandscapeActivity.this));
				map.put("product", XMUtils.getProductCode(XMRegistLandscapeActivity.this));
				helper.fetchDataAndDo(map, new DoAfter<XMLoginInfo>() {

					@Override
					public void afterSuccess(XMLoginInfo info) {
						String err = info.getErr();
						String uid = info.getUid();
						String token = info.getToken();
						// On err "200" the screen closes itself after broadcasting; a login screen
						// still running beneath it receives the same broadcast and closes too, and
						// XMLoginProxy's receiver passes uid and token on.
						if (err.equals("200")) {
							//执行自动登录
							XMAutoTokenUtil.autoToken(username, password, token,XMRegistLandscapeActivity.this);
							Intent intent = new Intent();
							intent.setAction("com.torberio.game.proxy.loginsuccess");
							intent.putExtra("err", err);
							intent.putExtra("uid", uid);
							intent.putExtra("token", token);
							sendBroadcast(intent, getPackageName() + ".permission.LOGIN");
							finish();
						} else {
							// 201 means the username exists, 403 and 404 map to username and
							// password error texts, and any other code is appended to the
							// try-later text.
							if ("201".equals(err)) {
								Toast.makeText(
										XMRegistLandscapeActivity.this,
										getString(R.string.xm_regist_failed_username_exist)
, Toast.LENGTH_LONG).show();
							} else if ("403".equals(err)) {
								Toast.makeText(XMRegistLandscapeActivity.this,
										R.string.xm_login_failed_usr_error,
										Toast.LENGTH_LONG).show();
							} else if ("404".equals(err)) {
								Toast.makeText(XMRegistLandscapeActivity.this,
										R.string.xm_login_failed_pwd_error,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										XMRegistLandscapeActivity.this,
										getString(R.string.xm_regist_failed_try_latter)
												+ err, Toast.LENGTH_LONG)
										.show();
							}
						}
					}

					@Override
					public void afterFailed(String msg, Exception e) {
						Toast.makeText(
								XMRegistLandscapeActivity.this,
								getString(R.string.xm_regist_failed_network)
,Toast.LENGTH_LONG).show();

					}
				});
			}
		});
	}
}
