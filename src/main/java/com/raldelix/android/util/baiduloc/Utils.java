package com.raldelix.android.util.baiduloc;

/**
 * 
 * 这个类提供有用的工具和选项
 * 
 */
public class Utils {

	/**
	 * 这里是坐标系编码 按照百度地图的坐标系 对应到 LocationClientOption 中的 setCoorType(String coorType)
	 * 其中 GCJ02 是国测局的坐标系 BD09MC 表示百度 墨卡托坐标
	 * BD09LL表示百度经纬度坐标系
	 */
	public static final String CoorType_GCJ02 = "gcj02";
	public static final String CoorType_BD09MC = "bd09";
	public static final String CoorType_BD09LL = "bd09ll";

	/**
	 * Public and not final, so any caller can change these values for the whole app.
	 */
	public static float[] EARTH_WEIGHT = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };

}
