/*
 * Shows a second menu screen with six handlers. Four of them open NewsActivity with a title_text
 * label and a type made of this screen's title, a hyphen and that label. BtnClick3 and BtnClick5
 * instead open the nested ListJkshActivity and ListYsjsActivity menus without extras.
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

public class ListJgwhActivity extends Activity {

	private TextView activity_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.system_color);// 通知栏所需颜色
		}
		setContentView(R.layout.list_jgwh);
		initWidget();
	}

	/**
	 * Relies on setContentView(R.layout.list_jgwh) having run first, so that activity_title can be
	 * found.
	 */
	private void initWidget() {
		activity_title = (TextView) this.findViewById(R.id.activity_title);
		activity_title.setText("机关文化");
	}

	public void BtnClick1(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "书香机关");
		intent.putExtra("type", "机关文化-书香机关");
		startActivity(intent);
	}

	public void BtnClick2(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "红色传承");
		intent.putExtra("type", "机关文化-红色传承");
		startActivity(intent);
	}

	/**
	 * Goes one menu level deeper instead of to a list. The submenu sets its own title and builds
	 * three-part types under this screen's title.
	 */
	public void BtnClick3(View v) {
		Intent intent = new Intent(this, ListJkshActivity.class);
		startActivity(intent);
	}

	public void BtnClick4(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "快乐旅行");
		intent.putExtra("type", "机关文化-快乐旅行");
		startActivity(intent);
	}

	/**
	 * Like BtnClick3, this opens a submenu rather than NewsActivity, so no extras are needed.
	 */
	public void BtnClick5(View v) {
		Intent intent = new Intent(this, ListYsjsActivity.class);
		startActivity(intent);
	}

	public void BtnClick6(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "视频播客");
		intent.putExtra("type", "机关文化-视频播客");
		startActivity(intent);
	}

	public void activityBack(View v) {
		finish();
	}

}
