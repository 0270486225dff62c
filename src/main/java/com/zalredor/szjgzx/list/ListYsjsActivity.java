/*
 * Shows the three-entry submenu that ListJgwhActivity's BtnClick5 opens. Each handler starts
 * NewsActivity with its label as title_text. The type joins the parent title, this title and the
 * label with hyphens, and NewsService sends it unchanged as the type parameter.
 */
package com.zalredor.szjgzx.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.news.NewsActivity;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

public class ListYsjsActivity extends Activity {

	private TextView activity_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the same KitKat-only status bar tint as the other menus, using the shared
		// system_color resource.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.system_color);// 通知栏所需颜色
		}
		setContentView(R.layout.list_ysjs);
		initWidget();
	}

	private void initWidget() {
		activity_title = (TextView) this.findViewById(R.id.activity_title);
		activity_title.setText("艺术鉴赏");
	}

	/**
	 * For example, this handler gives NewsActivity the title 书画摄影 and the type 机关文化-艺术鉴赏-书画摄影.
	 */
	public void BtnClick1(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "书画摄影");
		intent.putExtra("type", "机关文化-艺术鉴赏-书画摄影");
		startActivity(intent);
	}

	public void BtnClick2(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "音乐欣赏");
		intent.putExtra("type", "机关文化-艺术鉴赏-音乐欣赏");
		startActivity(intent);
	}

	public void BtnClick3(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "影视精品");
		intent.putExtra("type", "机关文化-艺术鉴赏-影视精品");
		startActivity(intent);
	}

	/**
	 * Calls finish on this screen only, leaving any earlier screen in the task as it was.
	 */
	public void activityBack(View v) {
		finish();
	}

}
