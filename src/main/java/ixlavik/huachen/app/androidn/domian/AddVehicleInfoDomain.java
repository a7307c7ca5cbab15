/*
 * Serializable bean that carries a boolean verification result together with a SIM number, a VIN
 * and an int isActivity value through plain getters and setters.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

public class AddVehicleInfoDomain implements Serializable {

	private boolean verificationResult;

	private String simNum;

	private String vin;

	/**
	 * Stored as an int, not a boolean, so callers compare it against numeric values; it is 0 until
	 * set.
	 */
	private int isActivity;

	public boolean isVerificationResult() {
		return verificationResult;
	}

	public void setVerificationResult(boolean verificationResult) {
		this.verificationResult = verificationResult;
	}

	public String getSimNum() {
		return simNum;
	}

	public void setSimNum(String simNum) {
		this.simNum = simNum;
	}

	public int getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(int isActivity) {
		this.isActivity = isActivity;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

}
