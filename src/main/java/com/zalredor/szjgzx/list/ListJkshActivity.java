/*
 * Shows the two-entry submenu that ListJgwhActivity's BtnClick3 opens. Each handler opens
 * NewsActivity with the entry's label as title_text. Its type has three hyphen-joined parts: the
 * parent menu's title, this menu's title and the label.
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

public class ListJkshActivity extends Activity {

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
		setContentView(R.layout.list_jksh);
		initWidget();
	}

	/**
	 * The title set here matches the middle part of each type below, though only type is sent on
	 * to the server.
	 */
	private void initWidget() {
		activity_title = (TextView) this.findViewById(R.id.activity_title);
		activity_title.setText("健康生活");
	}

	public void BtnClick1(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "养生之道");
		intent.putExtra("type", "机关文化-健康生活-养生之道");
		startActivity(intent);
	}

	public void BtnClick2(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "强身健体");
		intent.putExtra("type", "机关文化-健康生活-强身健体");
		startActivity(intent);
	}

	/**
	 * Returns to ListJgwhActivity when that screen opened this one and is still on the back stack.
	 */
	public void activityBack(View v) {
		finish();
	}

}
