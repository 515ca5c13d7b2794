package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu map SDK's exception: no installed map app can take the route.
 */
public class BaiduMapAppNotSupportNaviException extends Exception {

	public BaiduMapAppNotSupportNaviException() {
		super("no map app can navigate");
	}
}
