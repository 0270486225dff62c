/*
 * Fetches one category of app_news records from the server in pages of limit rows and reports each
 * result to the activity's handler. getData sends the first-page request, and getNextPage advances
 * start and page and then sends getDataMore. Both run ServerThread on a new thread, and the reply
 * reaches handlerService, which parses it with getData(JSONObject) into dataList and answers with
 * a first-page or next-page success or error code. The caller then reads getDataList or
 * getMessage. The paging state, type, dataList and message are shared by all requests of one
 * instance.
 */
package com.zalredor.szjgzx.notice;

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

public class NoticeService {
	
	/*
	 * 每页显示数据
	 */
	private int limit = 10;
	/**
	 * Paging state of this instance, starting at the first page; pageCount is set by each reply.
	 */
	private int start = 0;
	/**
	 * page is 1-based and start is the offset of its first row, so after getNextPage start equals
	 * (page - 1) * limit.
	 */
	private int page = 1;
	/**
	 * Holds the server's total field, treated as a row count: isNextPage compares it with page *
	 * limit.
	 */
	private int pageCount = 0;
	
	/*
	 * 操作数据库数据表、方法等相关的属性
	 */
	private String action = "app";
	/**
	 * These three values and the filters below are sent unchanged with every request to pick the
	 * server table and query.
	 */
	private String table = "app_news";
	private String method = "getAll";

	/*
	 * 过滤的字段
	 */
	private String flag = "2"; 
	private String isvalid = "1";
	/**
	 * Stored by getData so that getDataMore repeats the same filter.
	 */
	private String type;
	
	/**
	 * Last error or notice text, set by parse failures or by the server's text field; the activity
	 * reads it after an error code.
	 */
	private String message = "";
	/**
	 * Holds only the rows of the latest reply, because getData(JSONObject) clears it first.
	 */
	private List<Map<String, Object>> dataList = null;
	
	private Handler handlerService;
	
	/**
	 * The handler is bound to the looper of the thread that builds the service, so replies are
	 * parsed there; NoticeActivity creates the service during onCreate, on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	public NoticeService(final Handler handlerActive) {
		dataList = new ArrayList<Map<String, Object>>();
		// 创建一个Handler,处理服务器返回的数据
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A fresh Message is needed for each reply because a sent Message belongs to
					// the target queue.
					Message responseMsg = new Message();
					String methodName = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg
							.getData().getString("data"));
					// The method string in the reply matches the label given to ServerThread, and
					// it decides which pair of codes the activity gets.
					if(methodName.equals("getData")) {
						if (getData(jsonObject)) {
							responseMsg.what = HandlerStatus.GET_DATA_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
							responseMsg.what = HandlerStatus.GET_DATA_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					} else if(methodName.equals("getDataMore")) {
						if (getData(jsonObject)) {
							responseMsg.what = HandlerStatus.GET_DATA_MORE_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
							responseMsg.what = HandlerStatus.GET_DATA_MORE_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					}
				} catch (JSONException e) {
					// An unparsable reply still gets an answer, using the next-page error code for
					// getDataMore replies, so the activity hides the right loading indicator.
					message = e.getMessage();
					handlerActive.sendEmptyMessage("getDataMore".equals(msg.getData().getString("method"))
							? HandlerStatus.GET_DATA_MORE_ERROR : HandlerStatus.GET_DATA_ERROR);
				}
			}
		};
	}
	
	/*
	 * 得到下一页的记录
	 */
	public void getNextPage(){
		// Example with limit 10 and a total of 25: the first call sets start 10 and page 2, the
		// second sets start 20 and page 3, after which isNextPage is false.
		if(isNextPage()){
			start = page * limit;
			page ++;
			getDataMore();
		}
	}
	
	/*
	 * 判断是否有下一页内容
	 */
	public boolean isNextPage() {
		// With page 3 and limit 10, nextstart is 30, so another page exists only if the total is
		// above 30. Before any reply pageCount is 0, so this returns false.
		int nextstart = page * limit;
		if (nextstart < pageCount) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * 通过类别，获取信息
	 */
	public void getData(String type) {
		// Uses the current start and page, which are 0 and 1 on a new instance.
		this.type = type;
		// Web请求参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));

		/*
		 * 操作数据库数据表、方法等相关参数
		 */
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));

		/*
		 * 过滤相关参数
		 */
		paramsList.add(new BasicNameValuePair("flag", flag));
		paramsList.add(new BasicNameValuePair("isvalid", isvalid));
		paramsList.add(new BasicNameValuePair("type", type));

		// 设置请求参数,启动线程
		Thread serverThread = new Thread(new ServerThread("POST",
				"getData", paramsList, handlerService));
		// Each request runs on its own new thread, and the reply comes back through
		// handlerService.
		serverThread.start();
	}

	/*
	 * 得到更多数据
	 */
	private void getDataMore() {
		// Web请求参数列表
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// Same parameters as getData, but with the advanced start and page and the type stored by
		// the first request.
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));

		/*
		 * 操作数据库数据表、方法等相关参数
		 */
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));

		/*
		 * 过滤相关参数
		 */
		paramsList.add(new BasicNameValuePair("flag", flag));
		paramsList.add(new BasicNameValuePair("isvalid", isvalid));
		paramsList.add(new BasicNameValuePair("type", type));

		// 设置请求参数,启动线程
		Thread serverThread = new Thread(new ServerThread("POST",
				"getDataMore", paramsList, handlerService));
		serverThread.start();
	}

	/*
	 * 通过json格式信息获取想要的数据
	 */
	private boolean getData(JSONObject jsonObject) {
		// result stays true when success holds but root is missing: the list is then empty and
		// message says there is no data, yet the caller gets a success code.
		boolean result = true;
		dataList.clear();
		// 判断是否获取数据成功
		try {
			if (jsonObject.optBoolean("success")) {
				if (jsonObject.has("root")) {
					// Read only when root is present, so a reply without root keeps the previous
					// total.
					pageCount = jsonObject.getInt("total");
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", item.getString("id"));
						// Keeps only the first ten characters of create_date.
						map.put("create_date", item.getString("create_date")
								.substring(0, 10));
						map.put("title", item.getString("title"));
						map.put("introduction", item.getString("introduction"));
						map.put("type", item.getString("type"));
						map.put("htmlurl", item.getString("htmlurl"));
						dataList.add(map);
					}
				} else {
					// jsonObject中没有root，表示无数据
					message = "没有数据！";
				}
			} else {
				// On failure the server's text field becomes the message; if that field is absent,
				// getString throws and the catch below sets the message instead.
				message = jsonObject.getString("text");
				result = false;
			}
		} catch (JSONException e) {
			message = e.getMessage();
			result = false;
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
	 * Returns the live list, which the next reply clears, so callers copy its rows right away, as
	 * NoticeActivity does.
	 */
	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	
}
