/*
 * Change-password screen. check validates three fields locally, including the old password against
 * the stored "password" entry. Only if every check passes does changePwd send the stored user id
 * and the SlpMD5 check code of the new password through UserChangePwdService. The service reports
 * on handler: success closes the screen, and an error shows the service's message as a toast.
 */
package com.zalredor.szjgzx.user.passwd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

public class UserChangePwdActivity extends Activity {
	
	private TextView activity_title;
	private EditText edt_user_pwd, edt_user_newpwd, edt_user_confirpwd;
	
	private UserChangePwdService userChangePwdService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 激活状态栏
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.system_color);
		}
		setContentView(R.layout.user_change_pwd);

		initWidget();
	}
	
	private void initWidget() {
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("修改密码");
		edt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		edt_user_newpwd = (EditText) findViewById(R.id.edt_user_newpwd);
		edt_user_confirpwd = (EditText) findViewById(R.id.edt_user_confirpwd);
		
		// handler is a field initializer, so it exists before the service is built with it.
		userChangePwdService = new UserChangePwdService(handler);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// By this point the service has already stored the new password's check code locally.
			case HandlerStatus.HANDLE_SUCCESS:
				UserChangePwdActivity.this.finish();
				break;

			case HandlerStatus.HANDLE_ERROR:
				FunShowMessage.showMessageToast(getApplicationContext(), userChangePwdService.getMessage());
				break;
			}
		}
	};
	
	public void changePwd(View v) {
		if (check()) {
			// The id comes from the stored login and is "" when no user is stored.
			userChangePwdService.changePwd(SharedPreUtil.getValue("SharedPreUser", "id", ""), SlpMD5.generateCheckCode(edt_user_newpwd.getText().toString().trim()));
		}
    }
	
	/**
	 * Checks run in order and stop at the first failure, which focuses the field and shows a
	 * toast. For example, new "b" with confirm "c" fails the match rule with the confirm field
	 * focused, and the method returns false.
	 */
	private boolean check() {
		boolean flag = false;
		if (edt_user_pwd.getText().toString().trim().equals("")) {
			edt_user_pwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "旧密码不能为空！");
		} else if (edt_user_newpwd.getText().toString().trim().equals("")) {
			edt_user_newpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "新密码不能为空！");
		} else if (edt_user_confirpwd.getText().toString().trim().equals("")) {
			edt_user_confirpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "确认密码不能为空！");
		} else if (!edt_user_newpwd.getText().toString().trim().equals(
				edt_user_confirpwd.getText().toString().trim())) {
			edt_user_confirpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "两次输入的密码不一致！");
		} else if (!SlpMD5.generateCheckCode(
				(edt_user_pwd.getText().toString().trim())).equals(
				SharedPreUtil.getValue("SharedPreUser", "password", ""))) {
			edt_user_pwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "旧密码错误！");
		} else {
			flag = true;
		}
		return flag;
	}
	
	public void activityBack(View v) {
		finish();
	}

}
