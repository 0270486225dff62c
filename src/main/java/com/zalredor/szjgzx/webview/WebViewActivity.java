/*
 * Shows one article page and lets the user share it. The header title and page URL arrive as
 * intent extras, and the URL is loaded into a JavaScript-enabled WebView. onCreate tints the
 * status bar on KitKat and later, sets the layout, then calls initWidget to read the extras and
 * wire the views. share later reads two more optional extras and reuses the saved title_text and
 * htmlurl, so it depends on initWidget having run first.
 */
package com.zalredor.szjgzx.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalredor.szjgzx.R;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

/**
 * 详情页：标题、以WebView显示htmlurl页面，可分享标题、简介和链接
 */
public class WebViewActivity extends Activity {

	private TextView activity_title;
	private WebView contentWebView;
	private String title_text;
	private String htmlurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent and a view colored system_color
		// is placed beneath it, so the bar takes the app color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.system_color);// 通知栏所需颜色
		}
		setContentView(R.layout.webview);
		initWidget();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWidget() {
		Intent intent = getIntent();
		title_text = intent.getStringExtra("title_text");
		htmlurl = intent.getStringExtra("htmlurl");
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(title_text);
		contentWebView = (WebView) findViewById(R.id.contentWebView);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本WebView中打开
		contentWebView.setWebViewClient(new WebViewClient());
		// htmlurl is loaded as given in the extra.
		contentWebView.loadUrl(htmlurl);
		findViewById(R.id.done_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});
	}

	/** 分享标题、简介和链接（轮播新闻没有标题和简介时以页面标题代替） */
	private void share() {
		String title = getIntent().getStringExtra("title");
		String introduction = getIntent().getStringExtra("introduction");
		if (title == null) {
			title = title_text;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Example: title "A", no introduction and url U give "A\nU"; with introduction "B" they
		// give "A\nB\nU". The subject carries the title alone.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + (introduction == null ? "" : introduction + "\n") + htmlurl);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * Takes a View so it can act as a click handler; it just finishes this activity.
	 */
	public void activityBack(View v) {
		finish();
	}

}
