/*
 * Holds process-wide state: server base URLs, a token, the signed-in user and one location helper
 * that onCreate builds once the map SDK is ready.
 */
package com.raldelix.android;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.raldelix.android.bean.Userinfo;
import com.raldelix.android.util.baiduloc.My_baiduLocation;

public class MyApplication extends Application {
     public static final String qmUrl = "http://203.0.113.10:8080/qmzx/";
    public static final String qmUrlimg = "http://203.0.113.10:8080/qmzx/uploadFiles/uploadImgs/";
    public static String token;

    /**
     * Null until setUserinfo is called.
     */
    private static Userinfo userinfo;
    public static Userinfo getUserinfo() {
        return userinfo;
    }

    public static void setUserinfo(Userinfo user) {
        userinfo = user;
    }
    public static  My_baiduLocation baiduLocation;
    @Override
    public void onCreate() {
        super.onCreate();
        //在使用SDK各组件之前初始化 context信息 传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // Created after SDK initialization so the helper can use it, and given the application
        // context.
        baiduLocation= My_baiduLocation.getMy_baiduLocation(getApplicationContext());

    }
}
