/*
 * Records the result and time of each remote vehicle operation as pairs of strings: start and
 * stop, unlock and lock, air conditioning on and off, trunk, windows, skylight and honk-and-blink,
 * plus free-standing component and state strings. Every field is a String that is null until set
 * and is read and written unchanged by the accessors, with nothing linking a result to its
 * timestamp. The class is Serializable, so an instance can be handed on as one unit.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆状态查询控制状态域对象
 */
public class VehicleStatusControlStatusDomain implements Serializable {
	
	//启动车辆操作结果
	private String startVehicle;
	//启动车辆操作时戳
	private String startVehicleTimestamp;
	//停止车辆操作结果
	private String stopVehicle;
	//停止车辆操作时戳
	private String stopVehicleTimestamp;
	//开锁操作结果
	private String unlock;
	//开锁操作时戳
	private String unlockTimestamp;
	//关锁操作结果
	private String lock;
	//关锁操作时戳
	private String lockTimestamp;
	//开启空调操作结果
	private String startAirConditioning;
	//开启空调操作时戳
	private String startAirConditioningTimestamp;
	//关闭空调操作结果
	private String closeAirConditioning;
	//关闭空调操作时戳
	private String closeAirConditioningTimestamp;
	//开启后备箱结果
	private String openTrunk;
	//开启后备箱时戳
	private String openTrunkTimestamp;
	//关闭后备箱
	private String closeTrunk;
	/**
	 * The window, skylight and honk-blink fields follow the same result-then-timestamp pairing as
	 * the commented fields above.
	 */
	private String openWindows;
	private String openWindowsTimestamp;
	private String closeWindows;
	private String closeWindowsTimestamp;
	private String skylightOpen;
	private String skylightOpenTimestamp;
	private String skylightClose;
	private String skylightCloseTimestamp;
	private String honkBlink;
	private String honkBlinkTimestamp;
	/**
	 * component and state belong to no single operation pair; the class only stores them, so their
	 * meaning comes from whoever sets them.
	 */
	private String component;
	private String state;
	
	
	/**
	 * All result accessors come first and the timestamp accessors follow as a separate group, so a
	 * change to one operation touches both groups.
	 */
	public String getStartVehicle() {
		return startVehicle;
	}
	/**
	 * Stores only the result; startVehicleTimestamp keeps its old value, so a caller should set
	 * both to keep the pair consistent.
	 */
	public void setStartVehicle(String startVehicle) {
		this.startVehicle = startVehicle;
	}
	public String getStopVehicle() {
		return stopVehicle;
	}
	public void setStopVehicle(String stopVehicle) {
		this.stopVehicle = stopVehicle;
	}
	public String getUnlock() {
		return unlock;
	}
	public void setUnlock(String unlock) {
		this.unlock = unlock;
	}
	public String getLock() {
		return lock;
	}
	public void setLock(String lock) {
		this.lock = lock;
	}
	public String getStartAirConditioning() {
		return startAirConditioning;
	}
	public void setStartAirConditioning(String startAirConditioning) {
		this.startAirConditioning = startAirConditioning;
	}
	public String getCloseAirConditioning() {
		return closeAirConditioning;
	}
	public void setCloseAirConditioning(String closeAirConditioning) {
		this.closeAirConditioning = closeAirConditioning;
	}
	public String getOpenTrunk() {
		return openTrunk;
	}
	public void setOpenTrunk(String openTrunk) {
		this.openTrunk = openTrunk;
	}
	/**
	 * closeTrunk has a result field but no timestamp field, so unlike the other operations no time
	 * can be stored for it in this object.
	 */
	public String getCloseTrunk() {
		return closeTrunk;
	}
	public void setCloseTrunk(String closeTrunk) {
		this.closeTrunk = closeTrunk;
	}
	public String getOpenWindows() {
		return openWindows;
	}
	public void setOpenWindows(String openWindows) {
		this.openWindows = openWindows;
	}
	public String getCloseWindows() {
		return closeWindows;
	}
	public void setCloseWindows(String closeWindows) {
		this.closeWindows = closeWindows;
	}
	public String getSkylightOpen() {
		return skylightOpen;
	}
	public void setSkylightOpen(String skylightOpen) {
		this.skylightOpen = skylightOpen;
	}
	public String getSkylightClose() {
		return skylightClose;
	}
	public void setSkylightClose(String skylightClose) {
		this.skylightClose = skylightClose;
	}
	public String getHonkBlink() {
		return honkBlink;
	}
	public void setHonkBlink(String honkBlink) {
		this.honkBlink = honkBlink;
	}
	public String getStartVehicleTimestamp() {
		return startVehicleTimestamp;
	}
	public void setStartVehicleTimestamp(String startVehicleTimestamp) {
		this.startVehicleTimestamp = startVehicleTimestamp;
	}
	public String getStopVehicleTimestamp() {
		return stopVehicleTimestamp;
	}
	public void setStopVehicleTimestamp(String stopVehicleTimestamp) {
		this.stopVehicleTimestamp = stopVehicleTimestamp;
	}
	public String getUnlockTimestamp() {
		return unlockTimestamp;
	}
	public void setUnlockTimestamp(String unlockTimestamp) {
		this.unlockTimestamp = unlockTimestamp;
	}
	public String getLockTimestamp() {
		return lockTimestamp;
	}
	public void setLockTimestamp(String lockTimestamp) {
		this.lockTimestamp = lockTimestamp;
	}
	public String getStartAirConditioningTimestamp() {
		return startAirConditioningTimestamp;
	}
	/**
	 * The parameter is split across two lines only for width; the setter behaves like the others.
	 */
	public void setStartAirConditioningTimestamp(
			String startAirConditioningTimestamp) {
		this.startAirConditioningTimestamp = startAirConditioningTimestamp;
	}
	public String getCloseAirConditioningTimestamp() {
		return closeAirConditioningTimestamp;
	}
	public void setCloseAirConditioningTimestamp(
			String closeAirConditioningTimestamp) {
		this.closeAirConditioningTimestamp = closeAirConditioningTimestamp;
	}
	public String getOpenTrunkTimestamp() {
		return openTrunkTimestamp;
	}
	public void setOpenTrunkTimestamp(String openTrunkTimestamp) {
		this.openTrunkTimestamp = openTrunkTimestamp;
	}
	public String getOpenWindowsTimestamp() {
		return openWindowsTimestamp;
	}
	public void setOpenWindowsTimestamp(String openWindowsTimestamp) {
		this.openWindowsTimestamp = openWindowsTimestamp;
	}
	public String getCloseWindowsTimestamp() {
		return closeWindowsTimestamp;
	}
	public void setCloseWindowsTimestamp(String closeWindowsTimestamp) {
		this.closeWindowsTimestamp = closeWindowsTimestamp;
	}
	public String getSkylightOpenTimestamp() {
		return skylightOpenTimestamp;
	}
	public void setSkylightOpenTimestamp(String skylightOpenTimestamp) {
		this.skylightOpenTimestamp = skylightOpenTimestamp;
	}
	public String getSkylightCloseTimestamp() {
		return skylightCloseTimestamp;
	}
	public void setSkylightCloseTimestamp(String skylightCloseTimestamp) {
		this.skylightCloseTimestamp = skylightCloseTimestamp;
	}
	public String getHonkBlinkTimestamp() {
		return honkBlinkTimestamp;
	}
	public void setHonkBlinkTimestamp(String honkBlinkTimestamp) {
		this.honkBlinkTimestamp = honkBlinkTimestamp;
	}
	/**
	 * Returns component as stored, null if it was never set.
	 */
	public String getComponent() {
		return component;
	}
	public void setComponent(String component) {
		this.component = component;
	}
	public String getState() {
		return state;
	}
	/**
	 * Overwrites state with no check against component, so the two can be set independently and in
	 * either order.
	 */
	public void setState(String state) {
		this.state = state;
	}
	
	
	
	
}
