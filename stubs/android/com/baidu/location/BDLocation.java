package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: position, and the address where one was found.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;
	private String street;

	BDLocation(double latitude, double longitude, String addrStr, String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getStreet() {
		return street;
	}
}
