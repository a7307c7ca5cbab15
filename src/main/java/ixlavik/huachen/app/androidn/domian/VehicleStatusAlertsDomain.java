package ixlavik.huachen.app.androidn.domian;

public class VehicleStatusAlertsDomain {

	/**
	 * alertActive defaults to false and both strings to null. Unlike most sibling domain classes,
	 * this one does not implement Serializable.
	 */
	private boolean alertActive;
	
	private String alertData;
	
	private String time;

	/**
	 * @return the alertActive
	 */
	public boolean isAlertActive() {
		return alertActive;
	}

	/**
	 * @param alertActive the alertActive to set
	 */
	public void setAlertActive(boolean alertActive) {
		this.alertActive = alertActive;
	}

	/**
	 * @return the alertData
	 */
	public String getAlertData() {
		return alertData;
	}

	/**
	 * @param alertData the alertData to set
	 */
	public void setAlertData(String alertData) {
		this.alertData = alertData;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}
	
	
}
