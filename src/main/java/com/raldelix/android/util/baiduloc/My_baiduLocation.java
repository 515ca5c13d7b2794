/*
 * Configures one location client in the constructor for BD09LL coordinates with addresses, and
 * fixes begin only after start is called. Only the last handler passed to setHandler is told of
 * fixes. The message carries no data, so receivers read the public location field themselves.
 */
package com.raldelix.android.util.baiduloc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位，全局一个实例；每次定位成功保存到location，并通知handler（arg1 = 2333）
 */
public class My_baiduLocation implements BDLocationListener {
	private static My_baiduLocation my_baiduLocation;
	private LocationClient locationClient;
	private Handler handler;
	public BDLocation location;

	private My_baiduLocation(Context context) {
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(Utils.CoorType_BD09LL);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
	}

	public static synchronized My_baiduLocation getMy_baiduLocation(Context context) {
		if (my_baiduLocation == null) {
			// The application context is used so that the long-lived singleton does not keep an
			// activity alive.
			my_baiduLocation = new My_baiduLocation(context.getApplicationContext());
		}
		return my_baiduLocation;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void start() {
		locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		location = bdLocation;
		// Fixes that arrive before a handler is set are still stored, just not announced.
		if (handler != null) {
			Message message = new Message();
			message.arg1 = 2333;
			handler.sendMessage(message);
		}
	}
}
