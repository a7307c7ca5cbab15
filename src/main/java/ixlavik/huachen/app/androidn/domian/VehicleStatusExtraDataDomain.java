/*
 * Keeps extra vehicle readings as plain strings (signal strength, gear, front and rear defrost,
 * central lock, skylight and seat warming states), each null until set and passed through the
 * accessors without parsing.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 额外数据域
 */
public class VehicleStatusExtraDataDomain implements Serializable {

	// 信号强度
	private String signalStrength;
	// 档位
	private String gearLevel;
	// 前除霜状态
	private String frontDefrostState;
	// 后除霜状态
	private String rearDefrostState;
	// 中控锁状态
	private String centralLockState;
	// 天窗状态
	private String skylightState;
	// 座椅加热状态
	private String seatWarmingState;

	/**
	 * The skylight accessors come first but work like the others: the value is stored and returned
	 * unchanged.
	 */
	public String getSkylightState() {
		return skylightState;
	}

	public void setSkylightState(String skylightState) {
		this.skylightState = skylightState;
	}

	public String getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(String signalStrength) {
		this.signalStrength = signalStrength;
	}

	public String getGearLevel() {
		return gearLevel;
	}

	public void setGearLevel(String gearLevel) {
		this.gearLevel = gearLevel;
	}

	public String getFrontDefrostState() {
		return frontDefrostState;
	}

	public void setFrontDefrostState(String frontDefrostState) {
		this.frontDefrostState = frontDefrostState;
	}

	public String getRearDefrostState() {
		return rearDefrostState;
	}

	public void setRearDefrostState(String rearDefrostState) {
		this.rearDefrostState = rearDefrostState;
	}

	/**
	 * This central lock string is separate from centreControlLockStatus in the doors snapshot;
	 * nothing keeps the two in step.
	 */
	public String getCentralLockState() {
		return centralLockState;
	}

	public void setCentralLockState(String centralLockState) {
		this.centralLockState = centralLockState;
	}

	public String getSeatWarmingState() {
		return seatWarmingState;
	}

	public void setSeatWarmingState(String seatWarmingState) {
		this.seatWarmingState = seatWarmingState;
	}

}
