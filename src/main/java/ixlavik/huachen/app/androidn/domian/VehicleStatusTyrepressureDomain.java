/*
 * Serializable set of four tyre pressures, one per wheel, each kept as an unparsed string with its
 * own getter and setter. Nothing here fixes a unit or converts values, so any comparison or
 * warning threshold needs the strings parsed first, and a wheel that was never set stays null.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆状态查询胎压域对象
 */
public class VehicleStatusTyrepressureDomain implements Serializable {

	// 前左胎压
	private String frontLeftTyrePressure;
	// 前右胎压
	private String frontRightTyrePressure;
	// 后左胎压
	private String rearLeftTyrePressure;
	// 后右胎压
	private String rearRightTyrePressure;

	public String getFrontLeftTyrePressure() {
		return frontLeftTyrePressure;
	}

	public void setFrontLeftTyrePressure(String frontLeftTyrePressure) {
		this.frontLeftTyrePressure = frontLeftTyrePressure;
	}

	public String getFrontRightTyrePressure() {
		return frontRightTyrePressure;
	}

	public void setFrontRightTyrePressure(String frontRightTyrePressure) {
		this.frontRightTyrePressure = frontRightTyrePressure;
	}

	public String getRearLeftTyrePressure() {
		return rearLeftTyrePressure;
	}

	public void setRearLeftTyrePressure(String rearLeftTyrePressure) {
		this.rearLeftTyrePressure = rearLeftTyrePressure;
	}

	public String getRearRightTyrePressure() {
		return rearRightTyrePressure;
	}

	public void setRearRightTyrePressure(String rearRightTyrePressure) {
		this.rearRightTyrePressure = rearRightTyrePressure;
	}
}
