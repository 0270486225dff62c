/*
 * Collects a name, phone number and password with its confirmation, validates them locally, and
 * hands them to UserRegisterService, which sends the request from a background thread. The service
 * reports back through this activity's handler. On success it opens HomeActivity in a fresh task.
 * On failure it shows the service's message. The register button stays disabled while a request is
 * pending and is enabled again on error.
 */
package com.zalredor.szjgzx.user.register;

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
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

/** @对应Activity布局文件：user_register */
public class UserRegisterActivity extends Activity {
	private TextView   activity_title;
	private EditText   edt_user_name,edt_user_phone,edt_user_pwd,edt_user_pwd_confirm;
	private Button btn_register;
	
	/**
	 * Created in initWidget with the handler below, so it is only set after onCreate has run.
	 */
	UserRegisterService userRegisterService=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent, tinted status bar is applied only from KitKat upward, and it is set up
		// before setContentView inflates the layout.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
		    // 设置状态栏透明
		    SystemBarStatusManager.setTranslucentStatus(this, true);
            SystemBarTintManager tintManager= new SystemBarTintManager(this);  
            tintManager.setStatusBarTintEnabled(true);  
            tintManager.setStatusBarTintResource(R.color.system_color);
		}
		setContentView(R.layout.user_register);
		initWidget();
	}

	
	private void initWidget() {
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("注册");
		
		edt_user_name = (EditText) findViewById(R.id.edt_user_name);
		edt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
		edt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		edt_user_pwd_confirm = (EditText) findViewById(R.id.edt_user_pwd_confirm);
		btn_register = (Button) findViewById(R.id.btn_register);
		
		// handler is a field initializer, so it already exists when this runs; the service keeps
		// it and sends it HANDLE_SUCCESS or HANDLE_ERROR once the server replies.
		userRegisterService=new UserRegisterService(handler);
	}


	/**
	 * Built on the main thread as the activity is constructed, so handleMessage runs on the UI
	 * thread and may update views directly.
	 */
	@SuppressLint({"HandlerLeak", "InlinedApi"})
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HandlerStatus.HANDLE_SUCCESS://注册成功
					 FunShowMessage
								.showMessageToast(getApplicationContext(), "恭喜您，注册成功！");
					 //跳转到home页面
					 Intent intent=new Intent(UserRegisterActivity.this,HomeActivity.class);
					 // CLEAR_TASK together with NEW_TASK empties the current task, so pressing
					 // back on the home screen does not return to this form.
					 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					 startActivity(intent);
					 finish();
				break;
				
				case HandlerStatus.HANDLE_ERROR://注册失败
					// The error text comes from the service's shared message field, which the
					// service sets before it sends HANDLE_ERROR.
					FunShowMessage
							.showMessageToast(getApplicationContext(), userRegisterService.getMessage());
					 btn_register.setEnabled(true);
					break;
			}
		}
	};
	
	
	/** 注册(按钮点击响应事件) */
	public void register(View v) {
		if (check()) {
			// Stays disabled until the handler reports an error or the activity closes, so further
			// taps cannot start a second request.
			btn_register.setEnabled(false);
			String name = edt_user_name.getText().toString().trim();
			String phone = edt_user_phone.getText().toString().trim();
			// Only the result of SlpMD5.generateCheckCode on the trimmed password is sent; the
			// confirmation field is used only by check.
			String password =SlpMD5.generateCheckCode(edt_user_pwd.getText().toString().trim());
			userRegisterService.register(name, phone, password);
		}else{
			btn_register.setEnabled(true);
		}
	}

	/** 用户输入验证 */
	private boolean check() {
		/** 对用户姓名进行空值判断 */
		if (edt_user_name.getText().toString().trim().equals("")) {
			edt_user_name.requestFocus();
			FunShowMessage
					.showMessageToast(getApplicationContext(), "姓名不能为空！");
			return false;
		}

		/** 对用户手机号码进行为空和格式验证 */
		if (edt_user_phone.getText().toString().trim().equals("")) {
			edt_user_phone.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(),
					"手机号码不能为空！");
			return false;
		}
		// Accepts 11 digits that start with 13x, 15x, 18x, 145, 147, 170, 176, 177 or 178; for
		// example 13812345678 passes, while 14612345678 fails because 14 must be followed by 5 or
		// 7.
		String telRegex = "^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$";// 此处为手机号码正则。可根据国家相关规则进行改变
		if (!edt_user_phone.getText().toString().trim().matches(telRegex)
				|| edt_user_phone.getText().toString().trim().length() != 11) {
			FunShowMessage.showMessageToast(getApplicationContext(),
					"手机号码格式不正确！");
			return false;
		}

		/** 对用户密码进行为空验证 */
		if (edt_user_pwd.getText().toString().trim().equals("")) {
			edt_user_pwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "密码不能为空！");
			return false;
		}

		/** 对用户确认密码进行为空验证 */
		if (edt_user_pwd_confirm.getText().toString().trim().equals("")) {
			edt_user_pwd_confirm.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(),
					"确认密码不能为空！");
			return false;
		}

		/** 对密码和确认密码进行验证和比较 */
		if (!edt_user_pwd.getText().toString().trim()
				.equals(edt_user_pwd_confirm.getText().toString().trim())) {
			edt_user_pwd_confirm.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(),
					"两次输入的密码不一致！");
			return false;
		}
		// Reached only when every check has passed; each failing check shows a toast and returns
		// at once, so only the first problem is reported.
		return true;
	}
	
    /** 返回（按钮点击事件）  */
	public void activityBack(View v) {
		finish();
	}

}
