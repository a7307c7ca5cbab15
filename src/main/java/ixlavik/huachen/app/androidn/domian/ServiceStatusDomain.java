/*
 * Serializable single-field wrapper for the trip service status string, read and written as is.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 行程服务状态
 */
public class ServiceStatusDomain implements Serializable {

	// "OK" 表示正常
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
