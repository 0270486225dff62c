/*
 * Turns the translucent status flag on or off for an activity's window: true adds
 * FLAG_TRANSLUCENT_STATUS so content can draw beneath the status bar, and false clears it.
 */
package com.zalredor.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏透明设置工具类
 */
public class SystemBarStatusManager {

	/** 设置或取消透明状态栏 */
	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window window = activity.getWindow();
		if (on) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

}
