/*
 * Reads and writes single strings in named private preference files; each write commits
 * synchronously, and a missing key reads back as an empty string.
 */
package com.raldelix.android.util;

import android.content.Context;

/**
 * SharedPreferences读写
 */
public class MyPreferenceUtil {

	public static void setPrefString(String file, String key, String value, Context context) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getPrefString(String file, String key, Context context) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
