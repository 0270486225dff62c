/*
 * Shows a paged list of news or notice items of one type, fetched through NoticeService, and opens
 * a tapped item in WebViewActivity. onCreate reads the title and type from the starting Intent and
 * starts the first request. NoticeService answers on this activity's handler, which swaps the
 * loading view for the list, copies each page into mData, and builds the list, footer and
 * listeners once. Scrolling to the bottom asks the service for the next page, whose rows are
 * appended to the same mData that backs the adapter.
 */
package com.zalredor.szjgzx.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.webview.WebViewActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends Activity {
	
	//  活动控件
	private LinearLayout loadingView;
	/**
	 * Shown by initView in place of loadingView once the first reply arrives, whether it is a
	 * success or an error.
	 */
	private ListView listView;
	private TextView activity_title;
	
	// 消息列表
	private List<Map<String, Object>> mData = null;
	// 消息适配器
	private NoticeAdapter noticeAdapter;
	// 更新提示控件
	private View footView; 
	private LayoutInflater inflater;
	private RelativeLayout loadingFootView;
	
	// 消息服务
	private NoticeService noticeService;
	
	// 页面标题
	private String title_text;
	
	/**
	 * Category sent to NoticeService.getData as the type filter; it comes from the Intent's type
	 * extra.
	 */
	private String type;

	/**
	 * Server base address from ServerConfig.properties, used as the prefix of each item's detail
	 * page URL.
	 */
	private String strUrl;
	
	/**
	 * Runs on the main thread. GET_DATA_SUCCESS and GET_DATA_ERROR answer the first load, and the
	 * GET_DATA_MORE_* codes answer a next-page request, all sent by NoticeService.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取消息列表数据成功
			case HandlerStatus.GET_DATA_SUCCESS:
				// Also called on error, so the loading view is hidden whatever the first reply
				// was.
				initView();
				// The service clears its own list on every reply, so the rows are copied into
				// mData, which keeps all pages loaded so far.
				mData.addAll(noticeService.getDataList());
				// Runs once, because the first-page request is made only from initWidget; a second
				// call would add another footer.
				initListView();
				break;
			// 获取消息列表数据失败
			case HandlerStatus.GET_DATA_ERROR:
				initView();
				FunShowMessage.showMessageToast(NoticeActivity.this, noticeService.getMessage());
				break;
			// 获取下一页数据成功
			case HandlerStatus.GET_DATA_MORE_SUCCESS:
				// Assumes GET_DATA_SUCCESS already ran, because noticeAdapter and loadingFootView
				// exist only after initListView.
				loadingFootView.setVisibility(View.INVISIBLE);
				// Appending to mData and notifying the adapter keeps the rows already shown and
				// adds the new page below them.
				mData.addAll(noticeService.getDataList());
				noticeAdapter.notifyDataSetChanged();
				break;
			// 获取下一页数据失败
			case HandlerStatus.GET_DATA_MORE_ERROR:
				// mData is left unchanged on failure; only the footer is hidden and the service
				// message is shown.
				loadingFootView.setVisibility(View.INVISIBLE);
				FunShowMessage.showMessageToast(NoticeActivity.this, noticeService.getMessage());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 新闻、通知、消息页面的创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar tinting is applied only on KitKat and later, where translucent status bars
		// exist.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			SystemBarStatusManager.setTranslucentStatus(this, true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.system_color);
		} 
		// The layout must be set before initWidget, whose findViewById calls depend on it.
		setContentView(R.layout.news);
		initWidget();
	}
	
	/**
	 * 新闻、通知、消息页面控件初始化
	 */
	private void initWidget() {
		strUrl = ProUtil.getProperties("ServerConfig.properties")
				.getProperty("Server.Address");
		loadingView = (LinearLayout) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listView);
		activity_title = (TextView) findViewById(R.id.activity_title);

		// 获取传递过来的intent对象
		Intent intent = getIntent();
		// 获取Intent中的值
		title_text = intent.getStringExtra("title_text");
		type = intent.getStringExtra("type");
		//  更新页面标题
		activity_title.setText(title_text);

		// 新建数据列表对象
		mData = new ArrayList<Map<String, Object>>();
		// The service posts its results to this activity's handler; getData asks for the first
		// page with start 0 and page 1.
		noticeService = new NoticeService(handler);
		noticeService.getData(type);
	}

	private void initView() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	@SuppressWarnings("deprecation")
	private void initListView() {
		inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.drawable.loader_footer, null);
		loadingFootView = (RelativeLayout) footView
				.findViewById(R.id.footer_content);
		// The footer is added before setAdapter, an order that older Android versions require for
		// list footers.
		listView.addFooterView(footView);
		noticeAdapter = new NoticeAdapter(this, mData);
		listView.setAdapter(noticeAdapter);
		// listView子项按下处理事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at position mData.size(), so taps on it fall outside this range
				// and are ignored.
				if (position < mData.size()) {
					// 创建一个Intent
					Intent intent = new Intent(NoticeActivity.this,
							WebViewActivity.class);
					// 设置URL
					String htmlurl = strUrl
							+ "/file/template/news_show_template.html?"
							+ "htmlurl=" + mData.get(position).get("htmlurl").toString()
							+ "&news_id=" + mData.get(position).get("id").toString()
							+ "&user_id=" + SharedPreUtil.getValue("SharedPreUser", "id", "");
					// 设置页面标题
					intent.putExtra("title_text", title_text);
					// The URL built above has the form strUrl +
					// "/file/template/news_show_template.html?htmlurl=<item htmlurl>&news_id=<item
					// id>&user_id=<stored user id>", with an empty user_id when no id is stored.
					intent.putExtra("htmlurl", htmlurl);
					intent.putExtra("title", mData.get(position).get("title")
							.toString());
					intent.putExtra("introduction", mData.get(position)
							.get("introduction").toString());
					// 启动WebView Activity
					startActivity(intent);
				}
			}
		});
		// 滚动条滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checks only when scrolling comes to rest, not on every scroll event.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// getCount includes the footer, so with 10 rows the count is 11 and the
						// bottom is reached when position 10 is the last visible one. isNextPage
						// is checked here so the footer appears only when a request will really be
						// sent.
						if(noticeService.isNextPage()) {
							loadingFootView.setVisibility(View.VISIBLE);
							// 获取下一页消息列表数据
							noticeService.getNextPage();
						}
					}
				}
			}

			// No work is done while scrolling; paging is driven by onScrollStateChanged.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 页面后退
	 * @param view
	 */
	public void activityBack(View view) {
		// Closes this screen and returns to the previous one.
		finish();
	}
}
