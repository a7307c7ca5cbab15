/*
 * Serializable snapshot of a vehicle's reported position, speed and time, with the nearest dealer
 * as a nested MyShopInfoDomain. Numbers are primitive doubles, so an unset coordinate or speed
 * reads as 0.0, not null.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆位置
 */
public class CarPositionDomain implements Serializable {

	// 纬度（WGS-84）
	private double latitude;
	// 经度（WGS-84）
	private double longitude;
	// 车速 km/h
	private double speed;
	// 时戳
	private String timestamp;
	// 最近的经销商
	private MyShopInfoDomain shops;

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

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The nested shop object is handed out and stored by reference through this getter and setter.
	 */
	public MyShopInfoDomain getShops() {
		return shops;
	}

	public void setShops(MyShopInfoDomain shops) {
		this.shops = shops;
	}
}
