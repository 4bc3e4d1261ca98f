/*
 * Shows a registration form that may arrive prefilled with a username and password from the
 * launching intent, and sends the entered credentials to a remote register endpoint through
 * XMLoginHelper. The close icon and the cancel button just finish the screen. A register result of
 * "200" stores the credentials and token through XMAutoTokenUtil, broadcasts a login-success
 * intent and closes the screen. Other result codes and network failures only show toasts and leave
 * the form open for another try.
 */
package com.torberio.game.proxy.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torberio.game.proxy.DoAfter;
import com.torberio.game.proxy.XMLoginHelper;
import com.torberio.game.proxy.XMUtils;

import java.util.HashMap;
import java.util.Map;

public class XMRegistPoraitActivity extends Activity{

	private EditText et_username;
	private EditText et_password;
	private Button bt_register;
	/**
	 * Endpoint handed to XMLoginHelper for every register request made from this screen.
	 */
	private static final String url = "https://api.vendor.example/custom_user_sys/register";
	private ImageView ib_close;
	private Button bt_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_porait);
		Intent intent = getIntent();
		// Either extra may be absent when the screen is opened without a prefill.
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		et_username = (EditText) findViewById(R.id.et_register_username);
		et_username.setText(username);
		et_password = (EditText) findViewById(R.id.et_register_password);
		ib_close = (ImageView) findViewById(R.id.regist_close);
		bt_cancle = (Button) findViewById(R.id.bt_register_cancle);
		et_password.setText(password);
		bt_register = (Button) findViewById(R.id.bt_register_reg);
		// A non-empty prefilled username triggers the quick-registration success toast; an empty
		// or missing one shows nothing.
		if(username!=null&&!"".equals(username)){
			Toast.makeText(this, R.string.quick_reg_success, Toast.LENGTH_LONG).show();
		}
		ib_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Values are read at click time, so any edits made after the prefill are what gets
				// sent.
				final String username = et_username.getText().toString();
				// An empty username stops here with a toast, before any request is built.
				if ("".equals(username)||username==null) {
					Toast.makeText(XMRegistPoraitActivity.this, R.string.username_is_null, Toast.LENGTH_LONG).show();
					return;
				}
				String password = et_password.getText().toString();
				// An empty password likewise aborts without contacting the server.
				if ("".equals(password)||password==null) {
					Toast.makeText(XMRegistPoraitActivity.this, R.string.password_is_null, Toast.LENGTH_LONG).show();
					return;
				}
				XMLoginHelper loginHelper = new XMLoginHelper(XMRegistPoraitActivity.this,
						url,R.string.xm_regist_doregsit,R.string.xm_regist_failed);
				// The request body carries the two credentials plus the channel and product codes
				// supplied by XMUtils.
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("password",password);
				params.put("channelCode", XMUtils.getChannel(XMRegistPoraitActivity.this));
				params.put("product", XMUtils.getProductCode(XMRegistPoraitActivity.this));
				loginHelper.fetchDataAndDo(params, new DoAfter<XMLoginInfo>() {
					
					@Override
					public void afterSuccess(XMLoginInfo successData) {
						String err = successData.getErr();
						String uid = successData.getUid();
						String token = successData.getToken();
						// The trailing else binds to this outer check, so the success branch runs
						// only for err "200". The inner chain maps 201, 403 and 404 to specific
						// toasts and appends any other code, e.g. "500", to a generic retry
						// message.
						if(!err.equals("200"))
							if("201".equals(err)){
								Toast.makeText(XMRegistPoraitActivity.this, getString(R.string.xm_regist_failed_username_exist),
										Toast.LENGTH_LONG).show();
							}else if("403".equals(err)){
								Toast.makeText(XMRegistPoraitActivity.this, R.string.xm_login_failed_usr_error, Toast.LENGTH_LONG).show();
							}else if("404".equals(err)){
								Toast.makeText(XMRegistPoraitActivity.this, R.string.xm_login_failed_pwd_error, Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(XMRegistPoraitActivity.this, 
										getString(R.string.xm_regist_failed_try_latter)+err
								,Toast.LENGTH_LONG).show();
							}
						else{
								// The credentials are stored with the returned token before the
								// login is announced.
								XMAutoTokenUtil.autoToken(username, password, token, XMRegistPoraitActivity.this);
								Intent intent = new Intent();
								intent.setAction("com.torberio.game.proxy.loginsuccess");
								intent.putExtra("err", err);
								intent.putExtra("uid", uid);
								intent.putExtra("token", token);
								// Only receivers holding the "<package>.permission.LOGIN"
								// permission get the err, uid and token extras.
								sendBroadcast(intent, getPackageName() + ".permission.LOGIN");
								finish();
						}

					}
					
					@Override
					public void afterFailed(String failedInfo,Exception e) {
						// Reached when the request itself fails; the form stays open so the user
						// can retry.
						Toast.makeText(XMRegistPoraitActivity.this,
								getString(R.string.xm_regist_failed_network),
								Toast.LENGTH_LONG).show();
					}
				});
				
			}
		});
	}

}
