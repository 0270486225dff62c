/*
 * Tests the home screen against the server and checks how ViewPagerService handles a failed reply.
 * The first test waits for the carousel to fill, then checks the detail Intent from a page click,
 * automatic rolling with its dots and title, a section button's Intent, and exiting with two back
 * presses. The second test feeds a reply through reply() and checks the recorded codes.
 */
package com.zalredor.szjgzx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.news.NewsActivity;
import com.zalredor.szjgzx.webview.WebViewActivity;
import com.zalredor.util.ProUtil;
import com.zalredor.view.RollViewPager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestSupport {

	@Test
	public void carouselSectionsAndBackTwice() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RollViewPager viewPager = (RollViewPager) home.findViewById(R.id.viewpager);
		TextView title = (TextView) home.findViewById(R.id.viewpager_title);

		// 服务器的十条轮播新闻替换占位内容
		waitUntil(() -> !title.getText().toString().equals("省直机关在线"));
		assertEquals(10, viewPager.getAdapter().getCount());
		// The items come in descending order, so page 0 shows the tenth item and page 1 the ninth.
		assertEquals("省直机关工作动态图片新闻之十", title.getText().toString());

		// 点击页面打开详情页
		viewPager.getChildAt(0).performClick();
		Intent detail = nextStarted();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("轮播新闻", detail.getStringExtra("title_text"));
		String server = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
		// The detail URL is the server address plus the carousel template, carrying the page's
		// html path and news id; user_id is empty here.
		assertEquals(server + "/file/template/viewpage_show_template.html?htmlurl=news/10.html&news_id=10&user_id=",
				detail.getStringExtra("htmlurl"));

		// 定时轮播，指示点与标题跟随；最后一页之后回到第一页
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, viewPager.getCurrentItem());
		assertEquals("省直机关工作动态图片新闻之九", title.getText().toString());
		Drawable.ConstantState focus = home.getDrawable(R.drawable.dot_focus).getConstantState();
		// ConstantState identity is compared because drawables from the same resource share it,
		// even though the Drawable objects differ.
		assertSame(focus, home.findViewById(R.id.dot_1).getBackground().getConstantState());
		assertSame(home.getDrawable(R.drawable.dot_normal).getConstantState(),
				home.findViewById(R.id.dot_0).getBackground().getConstantState());
		viewPager.setCurrentItem(9, false);
		assertEquals("省直机关工作动态图片新闻之一", title.getText().toString());
		assertSame(focus, home.findViewById(R.id.dot_9).getBackground().getConstantState());
		// From page 9 the next roll wraps: (9 + 1) % 10 = 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, viewPager.getCurrentItem());

		// 栏目按钮以栏目名作为标题和类别
		home.findViewById(R.id.main_radio_btn4).performClick();
		Intent section = nextStarted();
		assertEquals(NewsActivity.class.getName(), section.getComponent().getClassName());
		assertEquals("党章党规", section.getStringExtra("title_text"));
		// A top-level section uses its own name for both the header title and the type extra.
		assertEquals("党章党规", section.getStringExtra("type"));

		// 两秒内按两次返回键退出
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		// The first back press only warns and leaves the activity open; the second, within two
		// seconds, finishes it.
		assertEquals("再按一次退出程序", latestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void replyWithSuccessFalseIsAnError() throws Exception {
		ViewPagerService service = new ViewPagerService(recorder());
		// A reply with success false counts as an error even though it is valid JSON, and its text
		// becomes the service's message.
		reply(service, "getViewPager", "{\"success\":false,\"text\":\"查询失败！\"}");
		assertEquals(List.of(HandlerStatus.GET_VIEWPAGER_ERROR), codes);
		assertEquals("查询失败！", service.getMessage());
	}
}
