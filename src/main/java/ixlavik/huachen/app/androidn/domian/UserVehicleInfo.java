/*
 * Serializable vehicle record with identifiers, brand, model and plate as strings and an int flag.
 * In a list of these, an entry whose flag is 1 is the current vehicle; all others, including ones
 * never set, read 0.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 用户车辆信息（srresult.vehicle、车辆列表）
 */
public class UserVehicleInfo implements Serializable {

	// 车架号
	private String vin;
	// SIM卡号
	private String simId;
	// 品牌
	private String brand;
	// 车型
	private String model;
	// 车牌号
	private String license;
	// 1 当前车辆
	private int flag;

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getSimId() {
		return simId;
	}

	public void setSimId(String simId) {
		this.simId = simId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
