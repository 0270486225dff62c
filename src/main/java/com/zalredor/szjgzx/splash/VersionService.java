/*
 * Checks the server for the newest app version and, when it differs from the installed one, offers
 * to download and install it. getVersion sends the request on a new thread, and the reply reaches
 * handlerService, which parses it into dataMap and calls checkVersion. Every path that does not
 * end in installing the new package sends what 4 to the activity's handler, which SplashActivity
 * treats as the signal to go on to login. Installing happens only after the downloaded archive is
 * shown to carry this app's package name and signing certificates, and it ends this process.
 */
package com.zalredor.szjgzx.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zalredor.util.DownLoadManager;
import com.zalredor.util.FunShowMessage;
import com.zalredor.web.ServerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 更新服务类
 */
public class VersionService {

	/**
	 * Sent as the request parameters that select the server table and query.
	 */
	private String action = "app";
	private String table = "app_version";
	private String method = "getNewVersion";

	private String message = "";
	/**
	 * Holds name, url, version and description from the latest reply; it is cleared before each
	 * parse.
	 */
	private Map<String, Object> dataMap = null;
	/**
	 * Used to show dialogs, read package data and start the installer.
	 */
	private Activity activity = null;
	/**
	 * Receives what 4 whenever the update flow ends without installing.
	 */
	private Handler activeHandler = null;
	
	/*
	 * 构造函数
	 */
	@SuppressLint("HandlerLeak")
	public VersionService(final Activity activity, final Handler activeHandler) {
		this.activity = activity;
		this.activeHandler = activeHandler;
		dataMap = new HashMap<String, Object>();

		// 创建一个Handler,处理服务器返回的版本信息
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String methodName = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg
							.getData().getString("data"));
					if(methodName.equals("getVersion")) {
						if (getVersion(jsonObject)) {
							checkVersion((String) dataMap.get("version"),
									(String) dataMap.get("name"), 
									(String) dataMap.get("url"),
									(String) dataMap.get("description"));
						} else {
							// 显示获取版本号失败提示信息,继续登录
							FunShowMessage.showMessageToast(activity.getApplicationContext(), getMessage());
							// What 4 is the only signal SplashActivity waits for, so a failed
							// check must still send it.
							activeHandler.sendEmptyMessage(4);
						}
					}
				} catch (JSONException e) {
					// An unparsable reply also lets start-up go on, without a toast.
					message = e.getMessage();
					activeHandler.sendEmptyMessage(4);
				}
			}
		};
	}
	
	private Handler handlerService;

	/*
	 * 版本更新
	 */
	private void checkVersion(String version, final String name, final String url,
			String description) {
		// 当本地版本与获取版本（服务器）不一致的时候弹出升级更新框
		if (!version.equals(getLocalVersion())) {
			// Any difference prompts, not only a higher server version: installed 1.2 against
			// server 1.1 also shows the dialog. setCancelable(false) keeps Back from closing it,
			// so one of the two buttons must be pressed.
			new AlertDialog.Builder(activity)
					.setTitle("系统提示")
					.setMessage("亲，系统有新版本，快来体验吧！\n\n" + description)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// On this path the splash gets no 4 until the download is
									// rejected or fails.
									downLoadApk(name, url);
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Refusing the update goes on to login with the installed version.
							Message responseMsg = new Message();
							responseMsg.what = 4;
							activeHandler.sendMessage(responseMsg);
						}
					}).show();
		} else {
			Message responseMsg = new Message();
			responseMsg.what = 4;
			activeHandler.sendMessage(responseMsg);
		}
	}

	/**
	 * 下载新版本apk程序
	 */
	public void downLoadApk(final String name, final String url) {
		// The dialog is shown before the thread starts and is passed to the download helper.
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(url,
							new File(name).getName(), progressDialog);
					// Pauses one second after the download before checking the file.
					sleep(1000);
					// The installer opens only when the download carries this app's package name
					// and signatures; otherwise the splash goes on to login.
					if (isSamePackageAndSigner(file)) {
						installApk(file);
					} else {
						activeHandler.sendEmptyMessage(4);
					}
					// Not reached when installApk runs, since that call ends the process.
					progressDialog.dismiss();
				} catch (Exception e) {
					// Any failure, including an interrupted sleep or a download error, closes the
					// dialog and lets the splash go on to login.
					progressDialog.dismiss();
					e.printStackTrace();
					activeHandler.sendEmptyMessage(4);
				}
			}
		}.start();
	}

	/**
	 * 校验下载的apk与当前程序包名及签名一致
	 */
	private boolean isSamePackageAndSigner(File file) {
		// A missing file counts as a mismatch.
		if (file == null) {
			return false;
		}
		PackageManager pm = activity.getPackageManager();
		// The result is null when the archive cannot be parsed; GET_SIGNATURES asks for the
		// archive's signing certificates.
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0) {
			return false;
		}
		String packageName = activity.getPackageName();
		// The archive must carry exactly this app's package name.
		if (!packageName.equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two certificate arrays element by element in order, so
			// they must match in both count and order.
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 安装新版本程序
	 */
	protected void installApk(File file) {
		// Starts the package installer for the file and then kills this process, so nothing after
		// this call runs.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/*
	 * 获取服务器最新版本信息
	 */
	public void getVersion() {
		// Web请求参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		/*
		 * 操作数据库数据表、方法等相关参数
		 */
		paramsList.add(new BasicNameValuePair("action", action));
		// No paging or filter values are sent; the first entry of the reply's root is taken as the
		// newest version.
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));

		// 设置请求参数,启动线程
		Thread serverThread = new Thread(new ServerThread("POST",
				"getVersion", paramsList, handlerService));
		serverThread.start();
	}

	/*
	 * 得到应用程序版本
	 */
	private String getLocalVersion() {
		// Stays empty if the package info cannot be read.
		String versionName = "";
		// 添加异常处理代码
		try {
			PackageInfo packageInfo = activity
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							activity.getApplicationContext()
									.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/*
	 * 通过json格式信息获取想要的数据
	 */
	private boolean getVersion(JSONObject jsonObject) {
		// Becomes true only after all four fields are read. Any missing field or an empty root
		// makes getString or getJSONObject throw, which leaves it false.
		boolean result = false;

		dataMap.clear();
		// 判断是否获取数据成功
		try {
			if (jsonObject.optBoolean("success")) {
				JSONArray jsonArray = jsonObject.getJSONArray("root");
				// Only the first element of root is used.
				JSONObject item = jsonArray.getJSONObject(0);

				dataMap.put("name", item.getString("name"));
				dataMap.put("url", item.getString("url"));
				dataMap.put("version", item.getString("version"));
				dataMap.put("description", item.getString("description"));

				result = true;
			} else {
				// A missing text field throws here too, and the catch stores that exception's
				// message.
				message = jsonObject.getString("text");
			}
		} catch (JSONException e) {
			message = e.getMessage();
		}
		return result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the live map, which the next reply clears.
	 */
	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}
	
}
