/*
 * Serializable one-day forecast for a city, with every value, the two temperatures included, held
 * as text. Comparing temperatures needs parsing first, since as text "9" sorts after "10".
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherDomain implements Serializable {

	// 天气
	private String weather;
	// 最低温度
	private String templow;
	// 最高温度
	private String temphigh;
	// 日期 yyyy-MM-dd
	private String date;
	// 星期
	private String week;
	// 城市
	private String city;

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemplow() {
		return templow;
	}

	public void setTemplow(String templow) {
		this.templow = templow;
	}

	public String getTemphigh() {
		return temphigh;
	}

	public void setTemphigh(String temphigh) {
		this.temphigh = temphigh;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
