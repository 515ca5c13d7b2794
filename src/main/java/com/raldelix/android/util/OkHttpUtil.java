/*
 * Lazily builds one shared instance whose OkHttpClient sends every POST; getOkHttpUtil is
 * synchronized, so concurrent first calls still create only one.
 */
package com.raldelix.android.util;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求，全局共用一个OkHttpClient
 */
public class OkHttpUtil {
	private static OkHttpUtil okHttpUtil;
	private OkHttpClient client = new OkHttpClient();

	private OkHttpUtil() {

	}

	public static synchronized OkHttpUtil getOkHttpUtil() {
		if (okHttpUtil == null) {
			okHttpUtil = new OkHttpUtil();
		}
		return okHttpUtil;
	}

	/**
	 * 异步POST，结果交给callback（在OkHttp的线程里）
	 */
	public void simplePost(String url, RequestBody body, Callback callback) throws IOException {
		Request request = new Request.Builder().url(url).post(body).build();
		// enqueue returns at once; callers must post any UI work back to the main thread.
		client.newCall(request).enqueue(callback);
	}
}
