/*
 * Stores and reads string values in named SharedPreferences files, encoding non-empty values with
 * DESUtil under a fixed key and decoding them on read. The Context is held statically, so
 * initSharedPreference must run before any other method. Every method synchronizes on the class.
 */
package com.zalredor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtil {
	private static Context context;
	/**
	 * putValue and getValue use this same key, so a value written by one is read back by the
	 * other.
	 */
	private static String DESkey ="YOUR_DES_KEY";
	/** 初始化Sharedpreferences  */
	public synchronized static void initSharedPreference(Context context) {
		SharedPreUtil.context = context;
	}

	/** 保存信息 */
	public synchronized static void putValue(String SharedPreName, String key, String value) {
		// 获取SharedPreferences对象（多进程模式）
		SharedPreferences msp = context.getSharedPreferences(
				SharedPreName, Context.MODE_MULTI_PROCESS);

		// 存入数据（非空值加密后保存）
		SharedPreferences.Editor editor = msp.edit();
		// Null and empty values are stored as an empty string without encoding.
		if(value!=null&&!"".equals(value)){
			editor.putString(key, DESUtil.encode(DESkey,value));
		}else{
			editor.putString(key, "");
		}	
		// commit writes synchronously before it returns.
		editor.commit();
	}

	/** 获取值 */
	public synchronized static String getValue(String SharedPreName, String key, String DefaultValue) {
		// 获取SharedPreferences对象（多进程模式）
		SharedPreferences msp = context.getSharedPreferences(
				SharedPreName, Context.MODE_MULTI_PROCESS);
		
		
		String value=msp.getString(key, DefaultValue);
		// 非默认值时解密
		if(value!=null&&!value.equals(DefaultValue)){
			value=DESUtil.decode(DESkey,value);
		}
		return value;
	}

	/** 清除信息 */
	public synchronized static void clear(String SharedPreName) {
		SharedPreferences msp = context.getSharedPreferences(
				SharedPreName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = msp.edit();
		editor.clear();
		editor.commit();
	}

}
