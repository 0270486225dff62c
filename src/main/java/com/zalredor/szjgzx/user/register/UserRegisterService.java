/*
 * Sends a registration request through ServerThread on a new thread and turns the server's JSON
 * reply into HANDLE_SUCCESS or HANDLE_ERROR for the caller's handler. The reply arrives on an
 * inner handler built in the constructor. On failure the reason is left in the message field,
 * which the caller reads through getMessage after it receives HANDLE_ERROR.
 */
package com.zalredor.szjgzx.user.register;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.user.User;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterService {

	/**
	 * Fixed request parameters, sent together with the user fields on every register call.
	 */
	private String action = "project";
	private String table = "pro_user";
	
	private String method = "register";
	
	private String message="";
	
	//临时存储Handler
	private Handler handlerService;
	
	 /**
	  * The inner Handler binds to the looper of the thread that constructs this service, so it
	  * must be built on a thread that has one, such as the UI thread.
	  */
	 @SuppressLint("HandlerLeak")
	 public UserRegisterService(final Handler  handlerActive){
		 //建立接受服务响应消息Handler
		 handlerService=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					Message responseMsg = new Message();
					// The reply carries the request name under method and the raw body under data;
					// replies for any other method are ignored.
					String methodName=msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					if(methodName.equals("register")){
						if (register(jsonObject)) {
							responseMsg.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
							responseMsg.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(responseMsg);
						} 
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is reported as an error carrying the parser's
					// message.
					message=e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR);
				}
			}
		};
	}
	 
	/** 与服务器进行通信(注册) */
	public void register(String name,String phone,String password) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("name", name));
		paramsList.add(new BasicNameValuePair("phone", phone));
		paramsList.add(new BasicNameValuePair("password", password));
		Thread serverThread = new Thread(new ServerThread(
				"POST",
				"register", paramsList,
				handlerService));
		serverThread.start();
	}
	
	/** 对注册请求返回数据进行处理  */
	private boolean register(JSONObject jsonObject) {
		boolean flag = false;
		// User.initUser runs before the reply is checked, whatever the outcome.
		User.initUser();
		try {
			// 服务器返回成功标志时保存用户信息
			if (jsonObject.optBoolean("success")) {
                User.setUser(jsonObject);
				flag = true;
			} else {
				message = jsonObject.getString("text");
			}
		} catch (JSONException e) {
			message = e.getMessage();
		}
		return flag;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
