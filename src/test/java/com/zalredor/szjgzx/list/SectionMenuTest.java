/*
 * Checks that the section menu screens open the news list with the right header title and type.
 * Each menu button method is called directly with a null view, and the next started Intent is
 * checked. Sub-menus are reached through startNext.
 */
package com.zalredor.szjgzx.list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.news.NewsActivity;

import org.junit.Test;

public class SectionMenuTest extends AppTestSupport {

	private void assertOpensNews(String title, String type) {
		Intent intent = nextStarted();
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("title_text"));
		assertEquals(type, intent.getStringExtra("type"));
	}

	/**
	 * Reads the header TextView that these menu screens share.
	 */
	private static String title(android.app.Activity activity) {
		return ((TextView) activity.findViewById(R.id.activity_title)).getText().toString();
	}

	@Test
	public void menusOpenNewsListsByType() throws Exception {
		ListJgdjActivity jgdj = (ListJgdjActivity) openFromHome(R.id.main_radio_btn3);
		assertEquals("机关党建", title(jgdj));
		jgdj.BtnClick9(null);
		// The type joins the path of menu titles with "-", here the section 机关党建 followed by the
		// item 政治建设.
		assertOpensNews("政治建设", "机关党建-政治建设");

		ListJgwhActivity jgwh = (ListJgwhActivity) openFromHome(R.id.main_radio_btn8);
		assertEquals("机关文化", title(jgwh));
		jgwh.BtnClick6(null);
		assertOpensNews("视频播客", "机关文化-视频播客");

		// This button opens a further menu, so its Intent is followed with startNext rather than
		// checked as a news list.
		jgwh.BtnClick3(null);
		ListJkshActivity jksh = (ListJkshActivity) startNext();
		assertEquals("健康生活", title(jksh));
		jksh.BtnClick1(null);
		// A deeper menu adds one more level, giving three parts joined by "-".
		assertOpensNews("养生之道", "机关文化-健康生活-养生之道");

		jgwh.BtnClick5(null);
		ListYsjsActivity ysjs = (ListYsjsActivity) startNext();
		assertEquals("艺术鉴赏", title(ysjs));
		ysjs.BtnClick2(null);
		assertOpensNews("音乐欣赏", "机关文化-艺术鉴赏-音乐欣赏");
	}
}
