/*
 * Serializable record of one trip: start and end times, odometer readings, averages and addresses,
 * all kept as strings, plus the ordered track points as DriverTripDomain2 items. Nothing is parsed
 * here, so any arithmetic such as distance must convert the odometer strings first; for example
 * start "1000" and end "3500" give 2500 metres.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行程
 */
public class DriverTripDomain implements Serializable {

	// 行程id
	private String tripId;
	// 开始时间 yyyy-MM-dd HH:mm:ss
	private String startTime;
	// 结束时间 yyyy-MM-dd HH:mm:ss
	private String endTime;
	// 开始里程（米）
	private String startOdometer;
	// 结束里程（米）
	private String endOdometer;
	// 平均油耗
	private String averageFuelConsumption;
	// 平均速度
	private String averageSpeed;
	// 开始地点
	private String startAdress;
	// 结束地点
	private String stopAdress;
	// 行程轨迹点
	private List<DriverTripDomain2> positionList = new ArrayList<DriverTripDomain2>();

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	/**
	 * Times are plain strings, so ordering or duration needs parsing with the pattern given in the
	 * field comment.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartOdometer() {
		return startOdometer;
	}

	public void setStartOdometer(String startOdometer) {
		this.startOdometer = startOdometer;
	}

	public String getEndOdometer() {
		return endOdometer;
	}

	public void setEndOdometer(String endOdometer) {
		this.endOdometer = endOdometer;
	}

	public String getAverageFuelConsumption() {
		return averageFuelConsumption;
	}

	public void setAverageFuelConsumption(String averageFuelConsumption) {
		this.averageFuelConsumption = averageFuelConsumption;
	}

	public String getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public String getStartAdress() {
		return startAdress;
	}

	public void setStartAdress(String startAdress) {
		this.startAdress = startAdress;
	}

	public String getStopAdress() {
		return stopAdress;
	}

	public void setStopAdress(String stopAdress) {
		this.stopAdress = stopAdress;
	}

	/**
	 * Returns the live list, not a copy, so callers adding points change this trip; it starts
	 * empty rather than null.
	 */
	public List<DriverTripDomain2> getPositionList() {
		return positionList;
	}

	/**
	 * Replaces the list reference outright; passing null makes getPositionList return null
	 * afterwards.
	 */
	public void setPositionList(List<DriverTripDomain2> positionList) {
		this.positionList = positionList;
	}
}
