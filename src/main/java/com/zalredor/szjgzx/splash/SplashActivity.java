/*
 * Runs the start-up sequence. It prepares the image cache, shared preferences and storage folders.
 * Then, if a network is up, it lets VersionService check for a newer version before trying an
 * automatic login, and finally opens HomeActivity. VersionService signals that it has finished by
 * sending what 4 to this handler, which triggers login. The login result arrives as HANDLE_SUCCESS
 * or HANDLE_ERROR, and both open HomeActivity. Without a network, the version check and login are
 * skipped.
 */
package com.zalredor.szjgzx.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.home.HomeActivity;
import com.zalredor.szjgzx.user.User;
import com.zalredor.szjgzx.user.login.UserLoginService;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.view.ImageCacheUtil;

import java.io.File;

public class SplashActivity extends Activity {
	// 版本更新服务类
	private VersionService versionService;
	// 用户登录服务类
	private UserLoginService userLoginService;


	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				// Reached after a successful login, or directly when no network is found.
				case HandlerStatus.HANDLE_SUCCESS:
					Intent intent0 = new Intent(SplashActivity.this, HomeActivity.class);
					startActivity(intent0);
					SplashActivity.this.finish();
					break;
				// A failed login still opens HomeActivity, after showing the login service's
				// message.
				case HandlerStatus.HANDLE_ERROR:
					// 显示登录服务返回的提示信息
					FunShowMessage.showMessageToast(getApplicationContext(), userLoginService.getMessage());
					Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
					break;
				// VersionService sends 4 once the version check ends without installing: when the
				// check failed, the versions matched, or the update was refused or did not
				// complete.
				case 4:
					// 版本更新完成,进行登录操作
					SplashActivity.this.login();
					break;
				default:
					break;
			}
		}
	};


	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_splash);
		// 初始化ImageCacheUtil
		ImageCacheUtil.init(this);
		// 初始化SharedPreferenceUtil
		SharedPreUtil.initSharedPreference(getApplicationContext());
		// SharedPreUtil must be initialised before this call, because login later reads the stored
		// phone and password through it.
		initSystem();
	}

	/*
	 * 系统初始化
	 */
	private void initSystem() {
		// 创建系统目录
		File file = new File(getFilesDir().getPath());
		// Both folders are created only when missing; mkdirs also builds any missing parent
		// folders.
		if(!file.exists()) {
			file.mkdirs();
		}
		File fileTmp = new File(Environment.getExternalStorageDirectory()
				+ "/szjgzx/cache/");
		if(!fileTmp.exists()) {
			fileTmp.mkdirs();
		}
		// 检查网络是否可用
		if(checkNetWork()) {
			// 版本检查
			versionService = new VersionService(this, handler);
			versionService.getVersion();
		} else {
			// 网络不可用,直接进入首页
			handler.sendEmptyMessage(HandlerStatus.HANDLE_SUCCESS);
		}
	}

	/*
	 * 检查网络是否可用
	 */
	private boolean checkNetWork() {
		// Counts Wi-Fi or mobile as available when connected or still connecting; with neither, a
		// toast is shown and false is returned.
		boolean result = true;
		// 检查网络是否可用（设备可能没有某种网络）
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		if (!wifi && !internet) {
			FunShowMessage.showMessageToast(SplashActivity.this,  "亲，您的网络可能存在异常，请检查手机的网路功能是否打开！");
			result = false;
		}

		return result;
	}

	/**
	 * 自动登录
	 */
	private void login() {
		// Only a user flagged as logged in gets an automatic login with the stored phone and
		// password; otherwise HomeActivity opens at once.
		if(User.isLogin()){
			// 进行登录操作
			userLoginService = new UserLoginService(handler);
			userLoginService.login(SharedPreUtil.getValue("SharedPreUser", "phone", ""), SharedPreUtil.getValue("SharedPreUser", "password", ""));
		} else{
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
