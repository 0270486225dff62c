/*
 * Requests one type's items page by page and turns each JSON reply into a list of maps for the
 * activity. getData sends the first page and getNextPage sends later ones, each on a new thread
 * running ServerThread with a getData or getDataMore label. handlerService reads that label from
 * the reply message and picks the GET_DATA_* or GET_DATA_MORE_* code for the activity. The
 * activity then reads getDataList or getMessage, which both hold only the latest reply's result.
 */
package com.zalredor.szjgzx.news;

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

/**
 * Builds paged list requests for one type and turns each JSON reply into dataList, signalling the
 * activity with the GET_DATA_* codes of HandlerStatus.
 */
public class NewsService {

	/**
	 * These request fields are fixed in the constructor and sent with every page. Only type
	 * varies: it is given once to getData and reused by getDataMore.
	 */
	private String action;
	private String table;
	private String method;
	private String flag;
	private String isvalid;
	private String type;
	/**
	 * Paging state of this instance, starting at the first page; pageCount is set by each reply.
	 */
	private int limit = 10;
	private int start = 0;
	private int page = 1;
	/**
	 * Holds the total from the latest reply. It is 0 until the first reply, so isNextPage is false
	 * before then.
	 */
	private int pageCount = 0;
	private String message;
	private List<Map<String, Object>> dataList = null;
	private Handler handlerService;

	@SuppressLint("HandlerLeak")
	public NewsService(final Handler handlerActive) {
		action = "app";
		table = "app_news";
		method = "getAll";
		flag = "";
		isvalid = "1";
		message = "";
		dataList = new ArrayList<>();
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Message msgActive = new Message(); // 活动要返回的消息
					String methodName = msg.getData().getString("method");

					// 获取ServerThread传递过来的数据
					JSONObject jsonObject = new JSONObject(msg.getData()
							.getString("data"));
					// The labels match those given to ServerThread by getData and getDataMore. Any
					// other label sends nothing to the activity.
					if (methodName.equals("getData")) {
						if (getData(jsonObject)) { // 查询成功
							msgActive.what = HandlerStatus.GET_DATA_SUCCESS;
							handlerActive.sendMessage(msgActive);
						} else { // 查询失败
							msgActive.what = HandlerStatus.GET_DATA_ERROR;
							handlerActive.sendMessage(msgActive);
						}
					} else if (methodName.equals("getDataMore")) {
						if (getData(jsonObject)) { // 查询成功
							msgActive.what = HandlerStatus.GET_DATA_MORE_SUCCESS;
							handlerActive.sendMessage(msgActive);
						} else { // 查询失败
							msgActive.what = HandlerStatus.GET_DATA_MORE_ERROR;
							handlerActive.sendMessage(msgActive);
						}
					}
				} catch (JSONException e) {
					// If the reply is not valid JSON, message is set and the page counts as
					// failed.
					message = e.getMessage();
					handlerActive.sendEmptyMessage("getDataMore".equals(msg.getData().getString("method"))
							? HandlerStatus.GET_DATA_MORE_ERROR : HandlerStatus.GET_DATA_ERROR);
				}
			}
		};
	}

	// 加载下一页
	public void getNextPage() {
		// Example with limit 10 and total 25: page 1 becomes start 10 and page 2, then start 20
		// and page 3, and after that 30 < 25 fails and no request is made. page advances before
		// the reply arrives, so a failed page is not asked for again.
		if (isNextPage()) {
			start = page * limit;
			page++;
			getDataMore();
		}
	}

	public boolean isNextPage() {
		int nextstart = page * limit;
		return nextstart < pageCount;
	}

	// getData 第一页
	public void getData(String type) {
		this.type = type;
		List<NameValuePair> paramsList = new ArrayList<>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("flag", flag));
		paramsList.add(new BasicNameValuePair("isvalid", isvalid));
		paramsList.add(new BasicNameValuePair("type", type));
		Thread serverThread = new Thread(new ServerThread("POST", "getData",
				paramsList, handlerService));
		serverThread.start();
	}

	// getDataMore 后续页
	private void getDataMore() {
		List<NameValuePair> paramsList = new ArrayList<>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("flag", flag));
		paramsList.add(new BasicNameValuePair("isvalid", isvalid));
		paramsList.add(new BasicNameValuePair("type", type));
		Thread serverThread = new Thread(new ServerThread("POST", "getDataMore",
				paramsList, handlerService));
		serverThread.start();
	}

	// List数据转换
	private boolean getData(final JSONObject jsonObject) {
		boolean result = true;
		// If parsing fails partway, dataList may still hold the items read before the error.
		dataList.clear();
		try {
			// "success" must be true. With "success" but no "root", the result stays true with an
			// empty list, and the message set below is not shown by the activity.
			if (jsonObject.optBoolean("success")) {
				if (jsonObject.has("root")) {
					// total is required whenever root is present. Without it the JSONException
					// makes the result false.
					pageCount = jsonObject.getInt("total");
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<>();
						map.put("id", item.getString("id")); // 序号
						// Keeps the first ten characters, so each create_date needs at least ten.
						map.put("create_date", item.getString("create_date")
								.substring(0, 10)); // 时间
						map.put("title", item.getString("title")); // 标题
						map.put("introduction", item.getString("introduction")); // 简介
						map.put("type", item.getString("type")); // 类型
						map.put("htmlurl", item.getString("htmlurl")); // 跳转到WebView的所需urL
						map.put("imgurl", item.getString("imgurl")); // 图像
						dataList.add(map);
					}
				} else {
					message = "没有数据！";
				}
			} else {
				// A failed reply must carry text. If it doesn't, the catch puts the JSON error in
				// message instead.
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

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list that the parser clears and fills, so the next reply writes into the given
	 * list.
	 */
	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

}
