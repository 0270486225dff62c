/*
 * Colors the status bar area by adding a plain View to the top of the window's decor view, sized
 * to the platform status bar height. The constructor creates the view hidden,
 * setStatusBarTintEnabled shows or hides it, and setStatusBarTintResource sets its color.
 * WebViewActivity pairs it with a translucent status bar.
 */
package com.zalredor.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在窗口顶部放置一个与状态栏等高的着色视图
 */
public class SystemBarTintManager {

	private View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		// Reads the framework's status_bar_height dimension; if the lookup finds nothing, the
		// height falls back to 0 and the view takes no space.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
		statusBarTintView = new View(activity);
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	/** 启用或关闭状态栏着色 */
	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 以颜色资源为状态栏着色 */
	public void setStatusBarTintResource(int res) {
		// res must be a color resource id.
		statusBarTintView.setBackgroundColor(statusBarTintView.getResources().getColor(res));
	}

}
