/*
 * Holds one snapshot of vehicle alarm and fault data as pairs of strings. Each event (rollover,
 * collision, scratch, dragging) and each controller fault (SRS, TBOX, TCU, EMS, EPB, EPS, ICU,
 * ESC, EBD, ABS, calipers) has a flag field and a separate timestamp field. Values pass in and out
 * unchanged through the getters and setters, with no parsing, no validation and no link between a
 * flag and its timestamp, so a caller recording an event must set both. Every field is null until
 * set, since there is no constructor or initializer, and the class is Serializable so a whole
 * snapshot can be passed as one object.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆报警故障域对象
 */
public class VehicleAlertDataDamain implements Serializable {
	
	//翻车标志
	private String turnover;
	//翻车时戳
	private String turnoverTimestamp;
	//静止碰撞标志
	private String collision;
	//碰撞时戳
	private String collisionTimestamp;
	//静止被刮标志
	private String scratches;
	//被刮时戳
	private String scratchesTimestamp;
	//被拖行标志
	private String dragging;
	//被拖行时戳
	private String draggingTimestamp;
	//SRS故障标志
	private String srsFault;
	//SRS故障时戳
	private String srsFaultTimestamp;
	//TBOX故障标志
	private String tboxFault;
	//TBOX故障时戳
	private String tboxFaultTimestamp;
	//TCU故障标志
	private String tcuFault;
	//TCU故障时戳
	private String tcuFaultTimestamp;
	//EMS故障标志
	private String emsFault;
	//EMS故障时戳
	private String emsFaultTimestamp;
	//EPB故障标志
	private String epbFault;
	//EPB故障时戳
	private String epbFaultTimestamp;
	//EPS故障标志
	private String epsFault;
	//EPS故障时戳
	private String epsFaultTimestamp;
	//ICU故障标志
	private String icuFault;
	//ICU故障时戳
	private String icuFaultTimestamp;
	//ESC故障标志
	private String escFault;
	//ESC故障时戳
	private String escFaultTimestamp;
	//EBD故障标志
	private String ebdFault;
	//EBD故障时戳
	private String ebdFaultTimestamp;
	//ABS故障标志
	private String absFault;
	//ABS故障时戳
	private String absFaultTimestamp;
	//卡钳故障标志
	private String callipersFault;
	//卡钳故障时戳
	private String callipersFaultTimestamp;
	
	/**
	 * Returns the stored TBOX flag string as is; null means it was never set or was set to null.
	 */
	public String getTboxFault() {
		return tboxFault;
	}
	/**
	 * Replaces only the flag; tboxFaultTimestamp keeps whatever it held, so a caller updating a
	 * fault should also set the matching timestamp or the pair will describe different moments.
	 */
	public void setTboxFault(String tboxFault) {
		this.tboxFault = tboxFault;
	}
	/**
	 * Timestamps are opaque strings, so no format or time zone is checked here and comparing or
	 * ordering two of them is left to the caller.
	 */
	public String getTboxFaultTimestamp() {
		return tboxFaultTimestamp;
	}
	public void setTboxFaultTimestamp(String tboxFaultTimestamp) {
		this.tboxFaultTimestamp = tboxFaultTimestamp;
	}
	public String getTcuFault() {
		return tcuFault;
	}
	public void setTcuFault(String tcuFault) {
		this.tcuFault = tcuFault;
	}
	public String getTcuFaultTimestamp() {
		return tcuFaultTimestamp;
	}
	public void setTcuFaultTimestamp(String tcuFaultTimestamp) {
		this.tcuFaultTimestamp = tcuFaultTimestamp;
	}
	public String getEmsFault() {
		return emsFault;
	}
	public void setEmsFault(String emsFault) {
		this.emsFault = emsFault;
	}
	public String getEmsFaultTimestamp() {
		return emsFaultTimestamp;
	}
	public void setEmsFaultTimestamp(String emsFaultTimestamp) {
		this.emsFaultTimestamp = emsFaultTimestamp;
	}
	public String getEpbFault() {
		return epbFault;
	}
	public void setEpbFault(String epbFault) {
		this.epbFault = epbFault;
	}
	public String getEpbFaultTimestamp() {
		return epbFaultTimestamp;
	}
	public void setEpbFaultTimestamp(String epbFaultTimestamp) {
		this.epbFaultTimestamp = epbFaultTimestamp;
	}
	public String getEpsFault() {
		return epsFault;
	}
	public void setEpsFault(String epsFault) {
		this.epsFault = epsFault;
	}
	public String getEpsFaultTimestamp() {
		return epsFaultTimestamp;
	}
	public void setEpsFaultTimestamp(String epsFaultTimestamp) {
		this.epsFaultTimestamp = epsFaultTimestamp;
	}
	public String getIcuFault() {
		return icuFault;
	}
	public void setIcuFault(String icuFault) {
		this.icuFault = icuFault;
	}
	public String getIcuFaultTimestamp() {
		return icuFaultTimestamp;
	}
	public void setIcuFaultTimestamp(String icuFaultTimestamp) {
		this.icuFaultTimestamp = icuFaultTimestamp;
	}
	public String getEscFault() {
		return escFault;
	}
	public void setEscFault(String escFault) {
		this.escFault = escFault;
	}
	public String getEscFaultTimestamp() {
		return escFaultTimestamp;
	}
	public void setEscFaultTimestamp(String escFaultTimestamp) {
		this.escFaultTimestamp = escFaultTimestamp;
	}
	public String getEbdFault() {
		return ebdFault;
	}
	public void setEbdFault(String ebdFault) {
		this.ebdFault = ebdFault;
	}
	public String getEbdFaultTimestamp() {
		return ebdFaultTimestamp;
	}
	public void setEbdFaultTimestamp(String ebdFaultTimestamp) {
		this.ebdFaultTimestamp = ebdFaultTimestamp;
	}
	public String getAbsFault() {
		return absFault;
	}
	public void setAbsFault(String absFault) {
		this.absFault = absFault;
	}
	public String getAbsFaultTimestamp() {
		return absFaultTimestamp;
	}
	public void setAbsFaultTimestamp(String absFaultTimestamp) {
		this.absFaultTimestamp = absFaultTimestamp;
	}
	public String getCallipersFault() {
		return callipersFault;
	}
	public void setCallipersFault(String callipersFault) {
		this.callipersFault = callipersFault;
	}
	/**
	 * Returns the calipers timestamp unchanged; an empty string and null are both passed through
	 * as they are.
	 */
	public String getCallipersFaultTimestamp() {
		return callipersFaultTimestamp;
	}
	public void setCallipersFaultTimestamp(String callipersFaultTimestamp) {
		this.callipersFaultTimestamp = callipersFaultTimestamp;
	}
	/**
	 * Event flags such as rollover use the same String type as the fault flags, so whatever
	 * encoding the producer writes, the getter hands it back without interpreting it.
	 */
	public String getTurnover() {
		return turnover;
	}
	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}
	public String getTurnoverTimestamp() {
		return turnoverTimestamp;
	}
	public void setTurnoverTimestamp(String turnoverTimestamp) {
		this.turnoverTimestamp = turnoverTimestamp;
	}
	public String getCollision() {
		return collision;
	}
	public void setCollision(String collision) {
		this.collision = collision;
	}
	public String getCollisionTimestamp() {
		return collisionTimestamp;
	}
	public void setCollisionTimestamp(String collisionTimestamp) {
		this.collisionTimestamp = collisionTimestamp;
	}
	public String getScratches() {
		return scratches;
	}
	public void setScratches(String scratches) {
		this.scratches = scratches;
	}
	public String getScratchesTimestamp() {
		return scratchesTimestamp;
	}
	public void setScratchesTimestamp(String scratchesTimestamp) {
		this.scratchesTimestamp = scratchesTimestamp;
	}
	/**
	 * The dragging flag and draggingTimestamp are independent fields; a non-null flag does not
	 * mean a timestamp was ever stored.
	 */
	public String getDragging() {
		return dragging;
	}
	public void setDragging(String dragging) {
		this.dragging = dragging;
	}
	public String getDraggingTimestamp() {
		return draggingTimestamp;
	}
	public void setDraggingTimestamp(String draggingTimestamp) {
		this.draggingTimestamp = draggingTimestamp;
	}
	/**
	 * The SRS accessors sit at the end although the SRS fields are declared right after the
	 * dragging fields; they are the same plain read and write.
	 */
	public String getSrsFault() {
		return srsFault;
	}
	public void setSrsFault(String srsFault) {
		this.srsFault = srsFault;
	}
	public String getSrsFaultTimestamp() {
		return srsFaultTimestamp;
	}
	/**
	 * Stores the SRS timestamp only; srsFault is left untouched.
	 */
	public void setSrsFaultTimestamp(String srsFaultTimestamp) {
		this.srsFaultTimestamp = srsFaultTimestamp;
	}
	
}
