/*
 * Serializable bean for one maintenance record (time, mileage, type and address), all stored as
 * strings without checks.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * @Description: 历史维修保养
 */

public class MainTainHistoryDomain implements Serializable {

	private String mtTime;

	/**
	 * The field name starts with a capital M, which is why setMtMile can assign it without a this
	 * prefix: its parameter mtMile is a different name.
	 */
	private String MtMile;

	private String mtType;

	private String mtAdress;

	public String getMtTime() {
		return mtTime;
	}

	public void setMtTime(String mtTime) {
		this.mtTime = mtTime;
	}

	public String getMtMile() {
		return MtMile;
	}

	public void setMtMile(String mtMile) {
		MtMile = mtMile;
	}

	public String getMtType() {
		return mtType;
	}

	public void setMtType(String mtType) {
		this.mtType = mtType;
	}

	public String getMtAdress() {
		return mtAdress;
	}

	public void setMtAdress(String mtAdress) {
		this.mtAdress = mtAdress;
	}

}
