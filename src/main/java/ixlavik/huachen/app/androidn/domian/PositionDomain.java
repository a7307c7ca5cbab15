/*
 * Serializable fence corner as a primitive latitude and longitude pair; an unset point reads 0.0,
 * 0.0 rather than null.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 围栏坐标点
 */
public class PositionDomain implements Serializable {

	// 纬度
	private double latitude;
	// 经度
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
