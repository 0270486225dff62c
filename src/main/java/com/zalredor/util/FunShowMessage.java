/*
 * Shows a message as a short-duration Toast in the given context.
 */
package com.zalredor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息显示工具类
 */
public class FunShowMessage {

	/** 以Toast形式显示提示信息 */
	public static void showMessageToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
