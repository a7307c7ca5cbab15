/*
 * Serializable bean of twelve driving statistics, all kept as strings exactly as they are set,
 * with no parsing, defaults or validation; each getter returns null until its setter is called.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

public class DrivingDomain implements Serializable {
	/**
	 * Because these are strings, any arithmetic or comparison needs the caller to parse them, and
	 * a blank or non-numeric value reaches the caller unchanged.
	 */
	private String driverMileage;
	private String rapidAcceleration;
	private String sharpTurn;
	private String drivingSpeedingNo;
	private String drivingAtNight;
	private String fatigueDriving;

	/**
	 * driverTime, averageSpeed and averageFuel, like driverMileage above, also exist as String
	 * fields in UBITripDomain, so values can move between the two beans without type conversion.
	 */
	private String driverTime;
	private String averageSpeed;
	private String averageFuel;

	/**
	 * This last group has no counterpart in UBITripDomain; adding a field here also needs its own
	 * getter and setter, since nothing else exposes the fields.
	 */
	private String drivingPeak;
	private String idlingTime;
	private String rapidBrake;

	public String getDriverMileage() {
		return driverMileage;
	}

	public void setDriverMileage(String driverMileage) {
		this.driverMileage = driverMileage;
	}

	public String getRapidAcceleration() {
		return rapidAcceleration;
	}

	public void setRapidAcceleration(String rapidAcceleration) {
		this.rapidAcceleration = rapidAcceleration;
	}

	public String getSharpTurn() {
		return sharpTurn;
	}

	public void setSharpTurn(String sharpTurn) {
		this.sharpTurn = sharpTurn;
	}

	public String getDrivingSpeedingNo() {
		return drivingSpeedingNo;
	}

	public void setDrivingSpeedingNo(String drivingSpeedingNo) {
		this.drivingSpeedingNo = drivingSpeedingNo;
	}

	public String getDrivingAtNight() {
		return drivingAtNight;
	}

	public void setDrivingAtNight(String drivingAtNight) {
		this.drivingAtNight = drivingAtNight;
	}

	public String getFatigueDriving() {
		return fatigueDriving;
	}

	public void setFatigueDriving(String fatigueDriving) {
		this.fatigueDriving = fatigueDriving;
	}

	public String getDriverTime() {
		return driverTime;
	}

	public void setDriverTime(String driverTime) {
		this.driverTime = driverTime;
	}

	public String getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public String getAverageFuel() {
		return averageFuel;
	}

	public void setAverageFuel(String averageFuel) {
		this.averageFuel = averageFuel;
	}

	public String getDrivingPeak() {
		return drivingPeak;
	}

	public void setDrivingPeak(String drivingPeak) {
		this.drivingPeak = drivingPeak;
	}

	public String getIdlingTime() {
		return idlingTime;
	}

	public void setIdlingTime(String idlingTime) {
		this.idlingTime = idlingTime;
	}

	public String getRapidBrake() {
		return rapidBrake;
	}

	public void setRapidBrake(String rapidBrake) {
		this.rapidBrake = rapidBrake;
	}
}
