/*
 * Turns OkHttp results into Handler messages. arg1 is 200 for a response or 404 for a failure, and
 * arg2 carries the caller's key, so one handler can tell requests apart. The context must be an
 * Activity, because it is cast to one so failure toasts can run on the UI thread.
 */
package com.raldelix.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 *
 * 方法重写如果线程处理UI（子线程不能处理UI）请使用runOnUiThread
 */
public class MyCallback implements Callback {
	Handler handler;
	int key;
	Context conext;

	public MyCallback(Handler handler, int key, Context conext) {
		super();
		this.handler = handler;
		this.key = key;
		this.conext = conext;
	}

	/**
	 * With a null exception only a toast appears and no message is sent, so the handler never
	 * hears of that failure.
	 */
	@Override
	public void onFailure(Call call, final IOException ex) {
		if (ex != null) {
			final String exStr = ex.getMessage();
			Log.e("test", "网络连接错误：" + exStr);
			((Activity) conext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(conext, "网络连接错误：" + exStr, Toast.LENGTH_SHORT).show();
				}
			});
			Message message = new Message();
			message.arg1=404;
			message.arg2 = key;
			handler.sendMessage(message);
		} else {
			((Activity) conext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("test", "网络连接错误：未知错误");
					Toast.makeText(conext, "网络连接错误：未知错误", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Runs on an OkHttp worker thread, whose name is logged. The body is read once here and handed
	 * over as message.obj.
	 */
	@Override
	public void onResponse(Call call, Response response) throws IOException {
		String str = response.body().string();
		String name = Thread.currentThread().getName();
		Log.e("test", str + "线程：" + name);
		Message message = new Message();
		message.arg1=200;
		message.arg2 = key;
		message.obj = str;
		handler.sendMessage(message);
	}

}
