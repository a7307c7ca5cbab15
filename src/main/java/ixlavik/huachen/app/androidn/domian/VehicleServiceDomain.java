/*
 * Carries one vehicle service entry as a Serializable bean: a config name, a selection value, a
 * numeric config code, a status and a timestamp string, all read and written through plain getters
 * and setters.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

public class VehicleServiceDomain implements Serializable {
	
	private String serviceConfigName;
	
	/**
	 * Being an int, this is 0 until set, so a fresh object cannot be told apart from one
	 * explicitly set to 0.
	 */
	private int serviceSelected;
	
	private double serviceConfigCode;
	
	private int serviceStatus;
	
	private String serviceTimestamp;
	
	

	public String getServiceConfigName() {
		return serviceConfigName;
	}

	public void setServiceConfigName(String serviceConfigName) {
		this.serviceConfigName = serviceConfigName;
	}

	public int getServiceSelected() {
		return serviceSelected;
	}

	public void setServiceSelected(int serviceSelected) {
		this.serviceSelected = serviceSelected;
	}

	public double getServiceConfigCode() {
		return serviceConfigCode;
	}

	public void setServiceConfigCode(double serviceConfigCode) {
		this.serviceConfigCode = serviceConfigCode;
	}

	public int getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public String getServiceTimestamp() {
		return serviceTimestamp;
	}

	public void setServiceTimestamp(String serviceTimestamp) {
		this.serviceTimestamp = serviceTimestamp;
	}

}
