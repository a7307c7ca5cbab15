/*
 * Serializable track point for a trip, with latitude and longitude held as strings rather than
 * numbers, so map code has to parse them, alongside an address string.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 行程轨迹点
 */
public class DriverTripDomain2 implements Serializable {

	// 纬度
	private String latitude;
	// 经度
	private String longitude;
	// 地址
	private String address;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
