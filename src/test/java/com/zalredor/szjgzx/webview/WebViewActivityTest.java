/*
 * Tests the notice detail screen reached from the notice list. The screen should load the page
 * passed in the intent with JavaScript enabled, share the title, introduction and link through a
 * chooser, and close when Back is pressed.
 */
package com.zalredor.szjgzx.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.R;

import org.junit.Test;

public class WebViewActivityTest extends AppTestSupport {

	@Test
	public void showsPageAndSharesTitleIntroductionAndLink() throws Exception {
		ListView listView = (ListView) openFromHome(R.id.main_radio_btn11).findViewById(R.id.listView);
		waitUntil(() -> listView.getVisibility() == View.VISIBLE);
		// Position 0 opens the newest notice, and startNext launches the detail intent so the
		// screen can be checked.
		listView.performItemClick(null, 0, 0);
		WebViewActivity detail = (WebViewActivity) startNext();
		String htmlurl = detail.getIntent().getStringExtra("htmlurl");

		// The title bar shows the section name, not the notice's own title.
		assertEquals("通知公告", ((TextView) detail.findViewById(R.id.activity_title)).getText().toString());
		WebView webView = (WebView) detail.findViewById(R.id.contentWebView);
		// The WebView loads exactly the htmlurl extra passed in the intent.
		assertEquals(htmlurl, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		detail.findViewById(R.id.done_image).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes through a chooser that wraps an ACTION_SEND intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("关于做好第4批学习安排的通知", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the title, the introduction and the link, joined by newlines.
		assertEquals("关于做好第4批学习安排的通知\n请各单位按要求做好第4批学习安排\n" + htmlurl,
				share.getStringExtra(Intent.EXTRA_TEXT));

		detail.activityBack(null);
		assertTrue(detail.isFinishing());
	}
}
