/*
 * Fetches the home slide list from the server and reports back through a handler. getViewPager()
 * posts fixed paging and filter parameters on a ServerThread tagged getViewPager. The reply
 * arrives on handlerService, which parses it into dataList and sends GET_VIEWPAGER_SUCCESS or
 * GET_VIEWPAGER_ERROR to the caller's handler. The caller reads message and dataList after that
 * signal.
 */
package com.zalredor.szjgzx.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 轮播图 服务
 * 
 */
public class ViewPagerService {
	// 参数定义
	private String limit = "10";
	/**
	 * Together with limit, these ask for the first page of ten records, the count HomeActivity
	 * needs to replace its slides.
	 */
	private String start = "0";
	private String page = "1";
	private String action = "app";
	private String table = "app_news";
	private String method = "getAll";
	private String isvalid = "1";
	private String flag = "4";
	
	/**
	 * Text from the last failed or empty reply, which the caller reads on error.
	 */
	private String message = "";
	private List<Map<String, Object>> dataList = null;

	private Handler handlerService;

	/**
	 * handlerService is bound to the looper of the thread that builds this object, which is the
	 * main thread when HomeActivity builds it. A reply Bundle must carry method and data strings.
	 * A reply with any other method name sends nothing to the caller.
	 */
	@SuppressLint("HandlerLeak")
	public ViewPagerService(Handler handlerActive) {
		dataList = new ArrayList<Map<String, Object>>();
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Message responseMsg = new Message();
					String methodName = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					if (methodName.equals("getViewPager")) {
						// 获取服务器数据成功
						if (getViewPager(jsonObject)) {
							responseMsg.what = HandlerStatus.GET_VIEWPAGER_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						}
						// 获取服务器数据失败
						else {
							responseMsg.what = HandlerStatus.GET_VIEWPAGER_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					}
				} catch (JSONException e) {
					// A response that is not valid JSON sets message and is reported as an error.
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.GET_VIEWPAGER_ERROR);
				}
			}
		};
	}

	/**
	 * 获取轮播图数据
	 */
	public void getViewPager() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", limit));
		paramsList.add(new BasicNameValuePair("start", start));
		paramsList.add(new BasicNameValuePair("page", page));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("flag", flag));
		paramsList.add(new BasicNameValuePair("isvalid", isvalid));
		// The request runs on its own thread; handlerService matches the same name in the reply's
		// method key.
		Thread serverThread = new Thread(new ServerThread("POST", "getViewPager", paramsList, handlerService));
		serverThread.start();
	}
	
	/**
	 * 解析轮播图数据
	 * @param jsonObject
	 */
	private boolean getViewPager(JSONObject jsonObject) {
		// Clearing first makes every reply replace the previous list. If a JSONException occurs
		// part-way through, dataList keeps the items parsed before it.
		dataList.clear();
		try {
			// 判断是否是success返回码
			if (jsonObject.optBoolean("success")) {
				// 判断是否有数据集合
				if (jsonObject.has("root")) {
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectData = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// Every item needs all five keys. A missing one makes getString throw, and
						// the whole reply counts as failed.
						map.put("id", jsonObjectData.getString("id"));
						map.put("create_date", jsonObjectData.getString("create_date"));
						map.put("title", jsonObjectData.getString("title"));
						map.put("imgurl", jsonObjectData.getString("imgurl"));
						map.put("htmlurl", jsonObjectData.getString("htmlurl"));
						dataList.add(map);
					}
				} else {
					message = "没有数据！";
				}
			} else {
				// Reached when the success key is absent or false. A missing text key is caught
				// below.
				message = jsonObject.getString("text");
				return false;
			}
		} catch (JSONException e) {
			message = e.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * 获取消息内容
	 * 
	 * @return message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * 获取dataList
	 * @return
	 */
	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	/**
	 * 设置dataList
	 * @param dataList
	 */
	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}
}
