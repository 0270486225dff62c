/*
 * Tests the notice list opened from the home screen, and how NoticeService reports replies that
 * are not JSON. The first test drives the real screen against the server. The second hands
 * NoticeService raw reply text through the recorder and checks which status codes come back.
 */
package com.zalredor.szjgzx.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.webview.WebViewActivity;

import java.util.List;

import org.junit.Test;

public class NoticeActivityTest extends AppTestSupport {

	@Test
	public void listsNoticesAndOpensDetail() throws Exception {
		NoticeActivity notice = (NoticeActivity) openFromHome(R.id.main_radio_btn11);
		assertEquals("通知公告", ((TextView) notice.findViewById(R.id.activity_title)).getText().toString());
		ListView listView = (ListView) notice.findViewById(R.id.listView);
		// The list becomes visible only after the notices have loaded, so rows are counted only
		// after this wait.
		waitUntil(() -> listView.getVisibility() == View.VISIBLE);
		// Rows are expected newest first: position 0 holds the notice for batch 4 and position 3
		// the one for batch 1.
		assertEquals(4, rows(listView));
		// getView is called directly on the adapter with no recycled view, so it builds a fresh
		// row whose text can be read.
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("关于做好第4批学习安排的通知", ((TextView) row.findViewById(R.id.notice_list_title)).getText().toString());
		assertEquals("请各单位按要求做好第4批学习安排",
				((TextView) row.findViewById(R.id.notice_list_introduction)).getText().toString());

		// Clicking with a null view at position 3 and id 3 is enough to run the item listener and
		// open the detail for the oldest notice.
		listView.performItemClick(null, 3, 3);
		Intent detail = nextStarted();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("关于做好第1批学习安排的通知", detail.getStringExtra("title"));
		// The detail link goes through the news template page, with the notice's own page passed
		// in the htmlurl query parameter.
		assertTrue(detail.getStringExtra("htmlurl").contains("/file/template/news_show_template.html?htmlurl=news/"));
	}

	@Test
	public void replyNotJsonFailsThePage() throws Exception {
		NoticeService service = new NoticeService(recorder());
		reply(service, "getData", "<html>502</html>");
		reply(service, "getDataMore", "<html>502</html>");
		// Each failed call reports its own error code, and the codes are recorded in call order.
		assertEquals(List.of(HandlerStatus.GET_DATA_ERROR, HandlerStatus.GET_DATA_MORE_ERROR), codes);
	}
}
