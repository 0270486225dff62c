/*
 * Profile screen that shows the stored user name and offers login, password change and logout. The
 * name is read from the "SharedPreUser" entries written by User.setUser, and only once, in
 * onCreate. Logout asks for confirmation and clears the stored user with User.initUser. It then
 * opens the login screen and closes this one.
 */
package com.zalredor.szjgzx.user.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.user.User;
import com.zalredor.szjgzx.user.login.UserLoginActivity;
import com.zalredor.szjgzx.user.passwd.UserChangePwdActivity;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

public class MyActivity extends Activity {
	
	private TextView activity_title,my_name;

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
		setContentView(R.layout.user_info);

		initWidget();
		initLogin();
	}

	private void initWidget() {
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("个人中心");
		
		my_name = (TextView) findViewById(R.id.my_name);
	}

	// 初始化登录信息
	@SuppressLint("NewApi")
	public void initLogin() {
		// The default "" leaves the label blank when no user is stored.
		my_name.setText(SharedPreUtil.getValue("SharedPreUser", "name", ""));

	}

	public void startLogin(View v) {
		Intent intent = new Intent(this, UserLoginActivity.class);
		this.startActivity(intent);
	}

	// 点击事件
	public void BtnClick2(View v) {
		Intent intent = new Intent(this, UserChangePwdActivity.class);
		this.startActivity(intent);
	}

	// 点击事件
	public void BtnClick3(View v) {
		// Confirmation dialog: only the positive button logs out; the negative one just closes the
		// dialog.
		new AlertDialog.Builder(this).setTitle("系统提示")
				.setMessage("确定要注销当前账号吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clearing first makes User.isLogin false before the login screen appears.
						User.initUser();
						
						Intent intent = new Intent(MyActivity.this, UserLoginActivity.class);
						MyActivity.this.startActivity(intent);
						// Closing this screen keeps the cleared user's profile from being reached
						// with back from login.
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void activityBack(View v) {
		finish();
	}
}
