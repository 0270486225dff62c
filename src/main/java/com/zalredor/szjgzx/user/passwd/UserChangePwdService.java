/*
 * Sends a password-change request and turns the JSON reply into an outcome for the caller's
 * handler. changePwd(id, password) posts the fields through a ServerThread on a new thread.
 * handlerService reads the "method" and "data" strings from each message it gets and runs the
 * private changePwd(JSONObject). On success, that stores the returned password locally. It then
 * sends HANDLE_SUCCESS or HANDLE_ERROR to the activity; the error reason is kept in message.
 */
package com.zalredor.szjgzx.user.passwd;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserChangePwdService {
	private String action = "project";// 项目
	private String table = "pro_user";// 用户表
	private String method = "changePwd";// 调用方法
	/**
	 * Last error text, from the reply's "text" or a JSON exception, read by the activity after
	 * HANDLE_ERROR.
	 */
	private String message = "";
	private Handler handlerService;

	/**
	 * @apiNote 构造函数
	 */
	@SuppressLint("HandlerLeak")
	public UserChangePwdService(Handler handlerActive) {
		// Bound to the looper of the thread running the constructor, which is the activity's main
		// thread.
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Message msgActive = new Message();
					// 获取返回结果
					String methodName = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));

					// Replies for any other method name are ignored, and the activity hears
					// nothing.
					if (methodName.equals("changePwd")) {
						if (changePwd(jsonObject)) {
							msgActive.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(msgActive);
						} else {
							msgActive.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(msgActive);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR);
				}
			}
		};
	}
	
	/**
	 * @apiNote 用户修改密码
	 * @param id  用户ID
	 * @param password  用户密码
	 */
	public void changePwd(String id, String password) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("id", id));
		paramsList.add(new BasicNameValuePair("password", password));

		// 开启后台线程
		Thread thread = new Thread(new ServerThread("POST", "changePwd", paramsList, handlerService));
		thread.start();
	}

	/**
	 * @apiNote 初始化传入的json
	 * @param jsonObject
	 */
	private boolean changePwd(JSONObject jsonObject) {
		boolean result = false;
		// Unlike login, nothing stored is cleared here; a failed change leaves the profile as it
		// was.
		try {
			// A missing "success" reads as false and is treated as failure.
			if (jsonObject.optBoolean("success")) { // 成功
				// Saving the returned value lets the next local old-password check compare against
				// it. If "password" is absent, getString throws before anything is stored, and the
				// result stays false.
				SharedPreUtil.putValue("SharedPreUser", "password", jsonObject.getString("password"));
				result = true;
			} else { // 不成功
				// getString throws if "text" is missing; the exception message is used instead.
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

}
