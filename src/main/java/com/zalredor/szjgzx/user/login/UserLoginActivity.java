/*
 * Login screen for a phone number and password. check validates the fields. login then hands the
 * phone and the SlpMD5 check code of the password to UserLoginService, which runs the request on a
 * background thread and reports back through handler. HANDLE_SUCCESS opens HomeActivity in a fresh
 * task. HANDLE_ERROR shows the service's message as a toast and re-enables the login button.
 */
package com.zalredor.szjgzx.user.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.home.HomeActivity;
import com.zalredor.szjgzx.user.register.UserRegisterActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

public class UserLoginActivity extends Activity {

	private TextView activity_title;
	private EditText edt_user_phone, edt_user_pwd;
	private Button btn_login;

	private UserLoginService userLoginService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar tinting is applied only from KITKAT on; older devices keep their default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 激活状态栏
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.system_color);
		}
		setContentView(R.layout.user_login);

		initWidget();
	}

	private void initWidget() {
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("登录");
		edt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
		edt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);

		// handler is a field initializer, so it already exists here; the service posts its results
		// to it.
		userLoginService = new UserLoginService(handler);
	}

	/**
	 * Runs on the main thread and turns the service's outcome into navigation or a toast.
	 */
	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.HANDLE_SUCCESS:
				Intent intent = new Intent(UserLoginActivity.this, HomeActivity.class);
				// NEW_TASK with CLEAR_TASK drops this screen and everything under it, so pressing
				// back from HomeActivity does not return to login.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				UserLoginActivity.this.startActivity(intent);
				UserLoginActivity.this.finish();
				break;

			case HandlerStatus.HANDLE_ERROR:
				FunShowMessage.showMessageToast(getApplicationContext(), userLoginService.getMessage());
				// Re-enabled here because login disabled it while the request was in flight.
				btn_login.setEnabled(true);
				break;
			}
		}
	};

	public void login(View v) {
		if (check()) {
			// Disabled until the handler answers, so repeated taps don't send duplicate requests.
			btn_login.setEnabled(false);

			String phone = edt_user_phone.getText().toString().trim();
			// Only the SlpMD5 check code of the trimmed password is sent, never the typed text.
			String password = SlpMD5.generateCheckCode(edt_user_pwd.getText().toString().trim());
			userLoginService.login(phone, password);
		} else {
			btn_login.setEnabled(true);
		}
	}

	/**
	 * Registration is started on top of this screen, so back returns here.
	 */
	public void startRegister(View v) {
		Intent intent = new Intent(this, UserRegisterActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Returns true only when the phone is non-empty and matches the mobile pattern and the
	 * password is non-empty. The first failing rule shows its own toast, and the result is false.
	 */
	private boolean check() {
		boolean flag = false;
		if (edt_user_phone.getText().toString().trim().equals("")) {
			edt_user_phone.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "手机号码不能为空！");
		} else {
			// Eleven digits: 1, then 3/5/8 plus any digit, or 45/47, or 70/76/77/78, then eight
			// digits. For example 13812345678 passes and 14612345678 fails.
			String telRegex = "^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$";
			if (!edt_user_phone.getText().toString().trim().matches(telRegex)
					|| edt_user_phone.getText().toString().trim().length() != 11) {
				FunShowMessage.showMessageToast(getApplicationContext(), "手机号码格式不正确！");
			} else if (edt_user_pwd.getText().toString().trim().equals("")) {
				edt_user_pwd.requestFocus();
				FunShowMessage.showMessageToast(getApplicationContext(), "密码不能为空！");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	@SuppressLint("InlinedApi")
	public void activityBack(View v) {
		finish();
	}

}
