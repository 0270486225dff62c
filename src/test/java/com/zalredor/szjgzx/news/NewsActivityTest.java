/*
 * Tests the news list screen: loading the first page, row content, paging when scrolled to the
 * footer up to the reported total, opening a detail page, keeping two list screens independent,
 * and how NewsService handles replies that lack success or are not JSON. The list and detail tests
 * go through the home buttons and wait on the main looper for server replies. The last test drives
 * NewsService through reply() with a recording Handler.
 */
package com.zalredor.szjgzx.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.webview.WebViewActivity;

import java.util.List;

import org.junit.Test;

public class NewsActivityTest extends AppTestSupport {

	/** 滚动到底部的加载提示并停下 */
	private static void scrollToFooter(ListView listView) {
		// The last position is the loading footer.
		listView.setSelection(listView.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does no real scrolling, so the idle scroll state is sent straight to the
		// list's listener; that event is what loads the next page.
		shadowOf(listView).getOnScrollListener().onScrollStateChanged(listView,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listPagesUntilTotalAndOpensDetail() throws Exception {
		NewsActivity news = (NewsActivity) openFromHome(R.id.main_radio_btn1);
		assertEquals("资讯快递", ((TextView) news.findViewById(R.id.activity_title)).getText().toString());
		ListView listView = (ListView) news.findViewById(R.id.listView);
		waitUntil(() -> listView.getVisibility() == View.VISIBLE);
		// The loading view is hidden once the first page has arrived.
		assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
		assertEquals(10, rows(listView));

		// 每行显示图片、标题、简介与日期
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("资讯快递第23期", ((TextView) row.findViewById(R.id.news_list_title)).getText().toString());
		assertEquals("本期资讯快递汇总省直机关近期要闻（第23期）",
				((TextView) row.findViewById(R.id.news_list_introduction)).getText().toString());
		// Only the length of the date text is checked: ten characters.
		assertEquals(10, ((TextView) row.findViewById(R.id.news_list_date)).getText().length());
		ImageView image = (ImageView) row.findViewById(R.id.news_list_image);
		// The image arrives asynchronously from ImageCacheUtil, so the test waits for a drawable.
		waitUntil(() -> image.getDrawable() != null);

		// 滚动到底部依次加载下一页，到总数23为止
		scrollToFooter(listView);
		// Each page holds ten rows, so 23 items load as 10, then 20, then 23.
		waitUntil(() -> rows(listView) == 20);
		scrollToFooter(listView);
		waitUntil(() -> rows(listView) == 23);
		View footer = news.findViewById(R.id.footer_content);
		// With all 23 rows loaded, the footer is made invisible and stays so on further scrolls.
		assertEquals(View.INVISIBLE, footer.getVisibility());
		scrollToFooter(listView);
		assertEquals(View.INVISIBLE, footer.getVisibility());
		// Waiting and idling gives any further request time to complete, and the count staying at
		// 23 shows that none was made.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23, rows(listView));

		// 点击一行打开详情页
		listView.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("资讯快递", detail.getStringExtra("title_text"));
		assertEquals("资讯快递第23期", detail.getStringExtra("title"));
		// Only the end of the URL is checked, because its start depends on the configured server
		// address.
		assertTrue(detail.getStringExtra("htmlurl")
				.endsWith("/file/template/news_show_template.html?htmlurl=news/33.html&news_id=33&user_id="));
	}

	@Test
	public void anotherListLeavesPagingAlone() throws Exception {
		NewsActivity first = (NewsActivity) openFromHome(R.id.main_radio_btn1);
		ListView listView = (ListView) first.findViewById(R.id.listView);
		waitUntil(() -> listView.getVisibility() == View.VISIBLE);
		// 另一个列表页面（活动展台，共2条）打开并加载
		NewsActivity second = (NewsActivity) openFromHome(R.id.main_radio_btn2);
		ListView secondList = (ListView) second.findViewById(R.id.listView);
		waitUntil(() -> secondList.getVisibility() == View.VISIBLE);
		assertEquals(2, rows(secondList));

		// 回到第一个页面滚动到底部：加载它自己的第二页
		scrollToFooter(listView);
		waitUntil(() -> rows(listView) == 20);
		View row = listView.getAdapter().getView(10, null, listView);
		// Counting down from 23, the eleventh row is item 13, which shows the first screen kept
		// its own paging rather than the second screen's.
		assertEquals("资讯快递第13期", ((TextView) row.findViewById(R.id.news_list_title)).getText().toString());
	}

	@Test
	public void replyWithoutSuccessOrNotJson() throws Exception {
		// The service gets a recording Handler in place of an activity, so the codes it sends can
		// be checked.
		NewsService service = new NewsService(recorder());

		// 没有success：第一页失败（6），提示服务器的文字
		reply(service, "getData", "{\"text\":\"查询失败！\"}");
		assertEquals(List.of(HandlerStatus.GET_DATA_ERROR), codes);
		assertEquals("查询失败！", service.getMessage());

		// 不是JSON：下一页失败（8），记下错误
		reply(service, "getDataMore", "<html>502</html>");
		assertEquals(List.of(HandlerStatus.GET_DATA_ERROR, HandlerStatus.GET_DATA_MORE_ERROR), codes);
		assertNotNull(service.getMessage());
		// The message is replaced by the parse error rather than kept from the earlier reply.
		assertFalse(service.getMessage().equals("查询失败！"));
	}
}
