/*
 * Serializable weekday entry of a fence cycle with long and short labels, a day number and a
 * selection flag. A fresh entry's status reads 0, neither of the two defined values, until
 * setStatus runs.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 围栏周期中的一天
 */
public class RailCycleDomain implements Serializable {

	// 名称，如 周日
	private String time;
	// 1 未选，2 已选
	private int status;
	// 1（周日）至 7（周六）
	private int value;
	// 简称，如 日
	private String timeValue;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getTimeValue() {
		return timeValue;
	}

	public void setTimeValue(String timeValue) {
		this.timeValue = timeValue;
	}
}
