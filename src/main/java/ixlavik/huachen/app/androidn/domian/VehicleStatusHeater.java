/*
 * Serializable air-conditioning status: the state is a free string, so an on check must accept
 * each of the three spellings, e.g. "true" is on and "0" is not.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆状态查询空调状态域对象
 */
public class VehicleStatusHeater implements Serializable {

	// 空调状态，"1"/"true"/"Request" 为开
	private String status;
	// 时戳
	private String timestamp;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
