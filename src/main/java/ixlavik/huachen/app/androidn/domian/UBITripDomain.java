/*
 * Serializable bean for one trip's details: start and end time and place, duration, distance,
 * speed and fuel figures, scores, advice, an image address and two string arrays. Each getter
 * returns what its setter stored, or null until set, and nothing is parsed or checked.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * @Description:行程详细
 */

public class UBITripDomain implements Serializable {

	// 开始时间
	private String startTimes;

	public String getStartTimes() {
		return startTimes;
	}

	public void setStartTimes(String startTimes) {
		this.startTimes = startTimes;
	}

	// 行驶时间
	private String driverTime;

	public String getDriverTime() {
		return driverTime;
	}

	public void setDriverTime(String driverTime) {
		this.driverTime = driverTime;
	}

	// 结束地点
	private String endStreet;

	public String getEndStreet() {
		return endStreet;
	}

	public void setEndStreet(String endStreet) {
		this.endStreet = endStreet;
	}

	// 结束时间
	private String endTimes;

	public String getEndTimes() {
		return endTimes;
	}

	public void setEndTimes(String endTimes) {
		this.endTimes = endTimes;
	}

	/**
	 * The getter hands back the same array object it holds, with no copy, so a caller changing an
	 * element changes this bean too; the same holds for levelList.
	 */
	private String[] gpsList;

	public String[] getGpsList() {
		return gpsList;
	}

	/**
	 * Stores the caller's array reference, so later edits to that array by the caller also show
	 * through getGpsList.
	 */
	public void setGpsList(String[] gpsList) {
		this.gpsList = gpsList;
	}

	// 显示图片地址
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	// 平均油耗
	private String averageFuel;

	public String getAverageFuel() {
		return averageFuel;
	}

	public void setAverageFuel(String averageFuel) {
		this.averageFuel = averageFuel;
	}

	// 单次行驶平均速度
	private String averageSpeed;

	public String getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	// 历史评分
	private String historyLevel;

	public String getHistoryLevel() {
		return historyLevel;
	}

	public void setHistoryLevel(String historyLevel) {
		this.historyLevel = historyLevel;
	}

	// 行驶里程
	private String driverMileage;

	public String getDriverMileage() {
		return driverMileage;
	}

	public void setDriverMileage(String driverMileage) {
		this.driverMileage = driverMileage;
	}

	// 单次驾驶评分概览

	private String[] levelList;

	public String[] getLevelList() {
		return levelList;
	}

	public void setLevelList(String[] levelList) {
		this.levelList = levelList;
	}

	// 评分
	private String level;

	/**
	 * level and historyLevel are separate strings with no link between them, and nothing here
	 * derives either one from levelList.
	 */
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	// 驾驶评价
	private String advice;

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	// 开始地点
	private String startStreet;

	public String getStartStreet() {
		return startStreet;
	}

	public void setStartStreet(String startStreet) {
		this.startStreet = startStreet;
	}

	// 燃油费
	private String fuel;

	/**
	 * fuel and averageFuel are distinct fields, each returned exactly as it was set.
	 */
	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

}
