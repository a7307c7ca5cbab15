/*
 * Serializable window state as a primitive boolean with a timestamp string; the getter uses the
 * get prefix, not is, and an unset state reads false, which means closed.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆状态查询车窗状态域对象
 */
public class VehicleStatusWindowsDomain implements Serializable {

	// 车窗状态，true 开，false 关
	private boolean windowStatus;
	// 时戳
	private String timestamp;

	public boolean getWindowStatus() {
		return windowStatus;
	}

	public void setWindowStatus(boolean windowStatus) {
		this.windowStatus = windowStatus;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
