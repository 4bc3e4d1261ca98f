/*
 * Shows a landscape login form and turns its input into a login request, a generated-account
 * registration or a password-recovery screen. onCreate fills the fields from the launching
 * intent's username and password extras and registers a LoginReceiver before it wires the buttons.
 * A successful login hands the credentials to XMAutoTokenUtil and broadcasts the login-success
 * action under the package's LOGIN permission. This activity's own receiver hears that broadcast
 * and closes the screen, while a receiver registered by XMLoginProxy passes uid and token on.
 * onDestroy unregisters the receiver, pairing the single registration made in onCreate.
 */
package com.torberio.game.proxy.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torberio.game.proxy.DoAfter;
import com.torberio.game.proxy.XMLoginHelper;
import com.torberio.game.proxy.XMRandomRegHelper;
import com.torberio.game.proxy.XMUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLoginLandscapeActivity extends Activity {

	private EditText et_username, et_password;

	private Button bt_reg, bt_login, bt_forget_pw;

	private ImageButton ib_login_close;

	private RelativeLayout rl_bg;

	/**
	 * Registered in initData and removed in onDestroy; isRegist records whether it is currently
	 * registered, so initData never adds a second one.
	 */
	private LoginReceiver receiver;
	private boolean isRegist = false;

	private static final String url = "https://proxy.example/custom_user_sys/login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_landscape);
		Intent intent = getIntent();
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		// The receiver is registered before any button works, so it is already listening when this
		// screen sends its first success broadcast.
		initData();
		et_username = (EditText) findViewById(R.id.et_login_username);
		et_username.setText(username);
		et_password = (EditText) findViewById(R.id.et_login_pw);
		// An empty password extra leaves the field as the layout defines it.
		if (!"".equals(password)) {
			et_password.setText(password);
		}
		bt_login = (Button) findViewById(R.id.bt_login_login);
		bt_reg = (Button) findViewById(R.id.bt_login_register);
		bt_forget_pw = (Button) findViewById(R.id.bt_forget_password);

		ib_login_close = (ImageButton) findViewById(R.id.ib_login_close);
		ib_login_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bt_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String username = et_username.getText().toString();
				String password = et_password.getText().toString();
				// Both fields must be non-empty; otherwise a toast is shown and no request is
				// sent.
				if ("".equals(username) || "".equals(password)) {// 输入的为空
					Toast.makeText(XMLoginLandscapeActivity.this,
							R.string.username_password_is_null,
							Toast.LENGTH_LONG).show();
					return;
				}

				// The request carries the typed credentials plus the product and channel codes
				// from XMUtils; the URL and two R.string ids are handed to the helper.
				XMLoginHelper helper = new XMLoginHelper(
						XMLoginLandscapeActivity.this, url,
						R.string.xm_login_dologin, R.string.xm_login_failed);
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", username);
				map.put("password", password);
				map.put("product", XMUtils.getProductCode(XMLoginLandscapeActivity.this));
				map.put("channelCode", XMUtils.getChannel(XMLoginLandscapeActivity.this));

				// afterSuccess means a response arrived and was parsed; the server's err field
				// still decides whether the login worked.
				helper.fetchDataAndDo(map, new DoAfter<XMLoginInfo>() {

					@Override
					public void afterSuccess(XMLoginInfo info) {
						String err = info.getErr();
						String uid = info.getUid();
						String token = info.getToken();
						System.out.println("err=" + err + ",uid=" + uid);
						// Only err "200" counts as success: the credentials and token go to
						// XMAutoTokenUtil first, then the broadcast carries uid, err and token.
						// Only receivers holding the LOGIN permission get it.
						if (err.equals("200")) {// 成功
							// 执行自动登录
							XMAutoTokenUtil.autoToken(username, password, token,
									XMLoginLandscapeActivity.this);
							Intent intent = new Intent();
							intent.setAction("com.torberio.game.proxy.loginsuccess");
							intent.putExtra("uid", uid);
							intent.putExtra("err", err);
							intent.putExtra("token", token);
							sendBroadcast(intent, getPackageName() + ".permission.LOGIN");
						} else {
							// Codes map to messages: 203 wrong password, 204 unknown user; any
							// other code shows the generic failure text with the code appended,
							// e.g. err "500" shows that text followed by "500".
							if ("203".equals(err)) {
								Toast.makeText(XMLoginLandscapeActivity.this,
										R.string.xm_login_failed_password_error,
										Toast.LENGTH_LONG).show();
							} else if ("204".equals(err)) {
								Toast.makeText(XMLoginLandscapeActivity.this,
										R.string.xm_login_failed_user_not_exist,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										XMLoginLandscapeActivity.this,
										getString(R.string.xm_login_failed)
												+ err, Toast.LENGTH_LONG)
										.show();
							}
						}
					}

					@Override
					public void afterFailed(String msg, Exception e) {
						Toast.makeText(XMLoginLandscapeActivity.this,
								R.string.xm_login_failed, Toast.LENGTH_LONG)
								.show();
					}
				});
			}

		});
		bt_reg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Register first asks XMRandomRegHelper for a generated account, sending no
				// request parameters.
				XMRandomRegHelper rhelper = new XMRandomRegHelper(
						XMLoginLandscapeActivity.this);
				rhelper.fetchDataAndDo(null, new DoAfter<JSONObject>() {

					@Override
					public void afterSuccess(JSONObject obj) {
						Intent intent = new Intent(
									XMLoginLandscapeActivity.this,
									XMRegistLandscapeActivity.class);
							// Both values start empty and stay so if their key is missing, because
							// the JSONException is only printed; the registration screen then
							// opens with whatever was read.
							String rusername = "",rpassword="";
							try {
								rusername = obj.getString("username");
								rpassword = obj.getString("password");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							intent.putExtra("username", rusername);
							intent.putExtra("password", rpassword);
							startActivity(intent);
					
					}

					@Override
					public void afterFailed(String msg, Exception e) {
						Intent intent = new Intent(
								XMLoginLandscapeActivity.this,
								XMRegistLandscapeActivity.class);
						intent.putExtra("username", "");
						intent.putExtra("password", "");
						startActivity(intent);
					}

				});
				
			}
		});
		bt_forget_pw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(XMLoginLandscapeActivity.this,
						XMFindPwLandscapeActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		if (!isRegist) {
			receiver = new LoginReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.torberio.game.proxy.loginsuccess");
			// Priority 800, against the 500 that XMLoginProxy uses for the same action; the
			// permission argument means only senders holding LOGIN can reach this receiver.
			filter.setPriority(800);
			registerReceiver(receiver, filter, getPackageName() + ".permission.LOGIN", null);
			isRegist = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initData; resetting isRegist lets a new instance register again.
		unregisterReceiver(receiver);
		isRegist = false;
	}

	private class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String err = intent.getStringExtra("err");
				// Any success broadcast with err "200" closes the screen, whether it came from
				// this activity or from the registration screen opened above it.
				if ("200".equals(err)) {
					@SuppressWarnings("unused")
					String uid = intent.getStringExtra("uid");
					@SuppressWarnings("unused")
					String token = intent.getStringExtra("token");
					finish();
				}
			}
		}
	}
}
