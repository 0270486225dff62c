/*
 * Shows a menu screen with a fixed title and nine handlers, each opening NewsActivity for one
 * category. Each handler passes two extras. title_text is the label shown as the next screen's
 * title. type is the category sent on to the server, made of this screen's title, a hyphen and
 * that label. activityBack closes the screen.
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

public class ListJgdjActivity extends Activity {

	private TextView activity_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar tint is set up only on KitKat (API 19) and later, so older versions keep
		// the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.system_color);// 通知栏所需颜色
		}
		setContentView(R.layout.list_jgdj);
		initWidget();
	}

	/**
	 * Must run after setContentView, because findViewById looks up activity_title in the inflated
	 * list_jgdj layout and returns null before it exists.
	 */
	private void initWidget() {
		activity_title = (TextView) this.findViewById(R.id.activity_title);
		activity_title.setText("机关党建");
	}

	/**
	 * Public with a single View parameter, which is the signature android:onClick needs. The other
	 * BtnClick handlers repeat this pattern with their own label and type.
	 */
	public void BtnClick1(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "思想建设");
		intent.putExtra("type", "机关党建-思想建设");
		startActivity(intent);
	}

	public void BtnClick2(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "组织建设");
		intent.putExtra("type", "机关党建-组织建设");
		startActivity(intent);
	}

	public void BtnClick3(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "作风效能");
		intent.putExtra("type", "机关党建-作风效能");
		startActivity(intent);
	}

	public void BtnClick4(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "党风廉政");
		intent.putExtra("type", "机关党建-党风廉政");
		startActivity(intent);
	}

	public void BtnClick5(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "统一战线");
		intent.putExtra("type", "机关党建-统一战线");
		startActivity(intent);
	}

	public void BtnClick6(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "民族团结");
		intent.putExtra("type", "机关党建-民族团结");
		startActivity(intent);
	}

	public void BtnClick7(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "精神文明");
		intent.putExtra("type", "机关党建-精神文明");
		startActivity(intent);
	}

	public void BtnClick8(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "群团视点");
		intent.putExtra("type", "机关党建-群团视点");
		startActivity(intent);
	}

	public void BtnClick9(View v) {
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "政治建设");
		intent.putExtra("type", "机关党建-政治建设");
		startActivity(intent);
	}

	/**
	 * Calls finish, which has the same effect as the back key for this screen.
	 */
	public void activityBack(View v) {
		finish();
	}

}
