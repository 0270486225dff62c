/*
 * Shows a paged list for the category given by the type extra. initWidget starts the first request
 * through NewsService and binds NewsAdapter to mData. Replies arrive on handler, which swaps the
 * loading view for the list and appends each page to mData. After the first success it also adds a
 * footer, a click listener that opens an item's detail page and a scroll listener that asks for
 * the next page.
 */
package com.zalredor.szjgzx.news;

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

public class NewsActivity extends Activity {

	private LinearLayout loadingView;
	private ListView listView;
	private TextView activity_title;
	private String title_text;
	private String type;
	private String strUrl;
	// 新闻列表的适配器
	private NewsAdapter newsAdapter;
	private NewsService newsService;
	/**
	 * Created here and handed to NewsAdapter. Each success branch appends to this same list, so it
	 * grows page by page, while NewsService's list holds only the latest page.
	 */
	private List<Map<String, Object>> mData = null;
	private LayoutInflater inflater;
	/**
	 * footView and loadingFootView are created only in initListView, so they stay null until the
	 * first page succeeds.
	 */
	private View footView;
	private RelativeLayout loadingFootView;

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it
	 * handles messages on the main thread and may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The codes come from NewsService: GET_DATA_* answer the first page, GET_DATA_MORE_*
			// a next page. The footer and listeners are only set up on GET_DATA_SUCCESS, so the
			// GET_DATA_MORE_* cases, which use loadingFootView, can only follow a successful first
			// page.
			switch (msg.what) {
			case HandlerStatus.GET_DATA_SUCCESS:
				initView();
				// The page is copied out right away, because NewsService clears its list at the
				// start of every parse.
				mData.addAll(newsService.getDataList());
				initListView();
				break;
			case HandlerStatus.GET_DATA_ERROR:
				initView();
				FunShowMessage.showMessageToast(NewsActivity.this,
						newsService.getMessage());
				break;
			case HandlerStatus.GET_DATA_MORE_SUCCESS:
				loadingFootView.setVisibility(View.INVISIBLE);
				mData.addAll(newsService.getDataList());
				newsAdapter.notifyDataSetChanged();
				break;
			case HandlerStatus.GET_DATA_MORE_ERROR:
				loadingFootView.setVisibility(View.INVISIBLE);
				FunShowMessage.showMessageToast(NewsActivity.this,
						newsService.getMessage());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.system_color);// 通知栏所需颜色
		}
		setContentView(R.layout.news);
		initWidget();
	}

	/**
	 * mData and newsService must exist before getData is called, since the reply adds to mData.
	 * The reply is handled on this same thread, so it cannot run before onCreate returns and the
	 * adapter below is set.
	 */
	private void initWidget() {
		strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty(
				"Server.Address");
		loadingView = (LinearLayout) this.findViewById(R.id.loading);

		listView = (ListView) this.findViewById(R.id.listView);
		activity_title = (TextView) this.findViewById(R.id.activity_title);
		Intent intent = getIntent();
		title_text = intent.getStringExtra("title_text");
		type = intent.getStringExtra("type");
		activity_title.setText(title_text);
		mData = new ArrayList<Map<String, Object>>();
		newsService = new NewsService(handler);
		newsService.getData(type);

		newsAdapter = new NewsAdapter(this, mData);
		listView.setAdapter(newsAdapter);
	}

	/**
	 * Called on both success and error, so the loading indicator goes away even when the first
	 * request fails, leaving an empty list.
	 */
	private void initView() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.drawable.loader_footer, null);
		loadingFootView = (RelativeLayout) footView
				.findViewById(R.id.footer_content);
		listView.addFooterView(footView);
		// 设置列表项的监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is added after the items and there is no header, so it sits at
				// position mData.size(). For example, with 10 items a tap on position 10 is the
				// footer and is ignored.
				if (position < mData.size()) {
					Intent intent = new Intent(NewsActivity.this,
							WebViewActivity.class);
					// The result has the form
					// strUrl/file/template/news_show_template.html?htmlurl=X&news_id=Y&user_id=Z,
					// where Z is the id read from SharedPreUser with an empty-string default.
					String htmlurl = new StringBuilder().append(strUrl)
							.append("/file/template/news_show_template.html?")
							.append("htmlurl=")
							.append(mData.get(position).get("htmlurl")
									.toString())
							.append("&news_id=")
							.append(mData.get(position).get("id").toString())
							.append("&user_id=")
							.append(SharedPreUtil.getValue("SharedPreUser",
									"id", "")).toString();
					intent.putExtra("title_text", title_text);
					intent.putExtra("htmlurl", htmlurl);
					intent.putExtra("title", mData.get(position).get("title")
							.toString());
					intent.putExtra("introduction", mData.get(position)
							.get("introduction").toString());
					startActivity(intent);
				}
			}
		});
		// 设置滚动监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so the last visible position equals getCount() - 1
				// only when the footer is on screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& newsService.isNextPage()) {
					loadingFootView.setVisibility(View.VISIBLE);
					newsService.getNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void activityBack(View v) {
		finish();
	}
}
