package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options: the coordinate type asked for, and whether the
 * address is wanted.
 */
public class LocationClientOption {
	String coorType;
	boolean needAddress;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
