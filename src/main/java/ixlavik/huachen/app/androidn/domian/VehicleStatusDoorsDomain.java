/*
 * Holds a snapshot of door, tailgate and hood open flags, per-door and tailgate lock flags, a
 * central lock status string and one timestamp. The boolean fields are false and the strings null
 * until set. isCarLock is the only derived value: it ORs the four door lock flags and reads
 * neither the tailgate lock flag nor the central lock status string.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆状态查询门窗状态域对象
 */
public class VehicleStatusDoorsDomain implements Serializable {
	
	//前左门状态，true 开，false 关
	private boolean frontLeftDoorOpen;
	//前右门状态，true 开，false 关
	private boolean frontRightDoorOpen;
	//后左门状态，true 开，false 关
	private boolean rearLeftDoorOpen;
	//后右门状态，true 开，false 关
	private boolean rearRightDoorOpen;
	//后备箱门状态，true 开，false 关
	private boolean tailgateOpen;
	//引擎盖状态，true 开，false 关
	private boolean engineHoodOpen;
	
	//前左门锁状态，true 开，false 关
	private boolean frontLeftDoorLockOpen;
	//前右门锁状态，true 开，false 关
	private boolean frontRightDoorLockOpen;
	//后左门锁状态，true 开，false 关
	private boolean rearLeftDoorLockOpen;
	//后右门锁状态，true 开，false 关
	private boolean rearRightDoorLockOpen;
	//后备箱门锁状态，true 开，false 关
	private boolean tailgateLockOpen;
	//中控锁状态
	private String centreControlLockStatus; 
	
	//时戳
	private String timestamp;

	


	/**
	 * Each door getter reads a boolean that is false until its setter runs, so an object that was
	 * never filled in reports every door as closed.
	 */
	public boolean isFrontLeftDoorOpen() {
		return frontLeftDoorOpen;
	}

	public void setFrontLeftDoorOpen(boolean frontLeftDoorOpen) {
		this.frontLeftDoorOpen = frontLeftDoorOpen;
	}

	public boolean isFrontRightDoorOpen() {
		return frontRightDoorOpen;
	}

	public void setFrontRightDoorOpen(boolean frontRightDoorOpen) {
		this.frontRightDoorOpen = frontRightDoorOpen;
	}

	public boolean isRearLeftDoorOpen() {
		return rearLeftDoorOpen;
	}

	public void setRearLeftDoorOpen(boolean rearLeftDoorOpen) {
		this.rearLeftDoorOpen = rearLeftDoorOpen;
	}

	public boolean isRearRightDoorOpen() {
		return rearRightDoorOpen;
	}

	public void setRearRightDoorOpen(boolean rearRightDoorOpen) {
		this.rearRightDoorOpen = rearRightDoorOpen;
	}

	public boolean isTailgateOpen() {
		return tailgateOpen;
	}

	public void setTailgateOpen(boolean tailgateOpen) {
		this.tailgateOpen = tailgateOpen;
	}

	public boolean isEngineHoodOpen() {
		return engineHoodOpen;
	}

	public void setEngineHoodOpen(boolean engineHoodOpen) {
		this.engineHoodOpen = engineHoodOpen;
	}

	/**
	 * The tailgate lock flag is stored apart from the four door lock flags and is not read by
	 * isCarLock.
	 */
	public boolean isTailgateLockOpen() {
		return tailgateLockOpen;
	}

	public void setTailgateLockOpen(boolean tailgateLockOpen) {
		this.tailgateLockOpen = tailgateLockOpen;
	}

	/**
	 * The single timestamp covers the whole snapshot; setting any door or lock flag does not
	 * update it.
	 */
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isFrontLeftDoorLockOpen() {
		return frontLeftDoorLockOpen;
	}

	public void setFrontLeftDoorLockOpen(boolean frontLeftDoorLockOpen) {
		this.frontLeftDoorLockOpen = frontLeftDoorLockOpen;
	}

	public boolean isFrontRightDoorLockOpen() {
		return frontRightDoorLockOpen;
	}

	public void setFrontRightDoorLockOpen(boolean frontRightDoorLockOpen) {
		this.frontRightDoorLockOpen = frontRightDoorLockOpen;
	}

	public boolean isRearLeftDoorLockOpen() {
		return rearLeftDoorLockOpen;
	}

	public void setRearLeftDoorLockOpen(boolean rearLeftDoorLockOpen) {
		this.rearLeftDoorLockOpen = rearLeftDoorLockOpen;
	}

	public boolean isRearRightDoorLockOpen() {
		return rearRightDoorLockOpen;
	}

	public void setRearRightDoorLockOpen(boolean rearRightDoorLockOpen) {
		this.rearRightDoorLockOpen = rearRightDoorLockOpen;
	}

	/**
	 * The central lock status is a free-form string; nothing here keeps it consistent with the
	 * boolean lock flags.
	 */
	public String getCentreControlLockStatus() {
		return centreControlLockStatus;
	}

	public void setCentreControlLockStatus(String centreControlLockStatus) {
		this.centreControlLockStatus = centreControlLockStatus;
	}

	// true if any of the four door locks is open
	public boolean isCarLock() {
		// Example: with all four flags false the result is false; setting only
		// rearRightDoorLockOpen to true makes it true. Changing tailgateLockOpen or
		// centreControlLockStatus never changes the result.
		return frontLeftDoorLockOpen || frontRightDoorLockOpen || rearLeftDoorLockOpen ||rearRightDoorLockOpen;
	}
}
