/*
 * Keeps the logged-in user's profile as string entries in the "SharedPreUser" preferences group.
 * setUser copies a server reply into it, initUser wipes it, and isLogin and getValue read it back.
 * A user counts as logged in only while a non-empty "id" entry is stored.
 */
package com.zalredor.szjgzx.user;

import com.zalredor.util.SharedPreUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public static void initUser() {
		SharedPreUtil.clear("SharedPreUser");
	}

	public static void setUser(JSONObject jsonObject) {
		for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
			String key = iterator.next();
			// "success" and "text" are the reply's status fields rather than profile data, so they
			// are not stored.
			if (!key.equals("success") && !key.equals("text")) {
				try {
					String value = jsonObject.getString(key);
					SharedPreUtil.putValue("SharedPreUser", key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isLogin() {
		if (SharedPreUtil.getValue("SharedPreUser", "id", "").equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	public static String getValue(String name) {
		return SharedPreUtil.getValue("SharedPreUser", name, "");
	}

}
