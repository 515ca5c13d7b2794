package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. The real one starts the map engine, native code
 * that cannot load here; nothing in this app draws a map, so this does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
