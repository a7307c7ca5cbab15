/*
 * Serializable bean describing one geofence: identity, schedule strings, status and style codes,
 * and either a centre with a radius or a list of polygon points. Values are stored as set, and
 * only the radius getter converts, turning its stored string into an int. Compared with
 * SaveRailDomain, id and fenceStyle are int here but String there, and the radius is read as an
 * int here but as a String there, so moving data between the two needs explicit conversion.
 */
package ixlavik.huachen.app.androidn.domian;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:围栏实体类
 */

public class RailDomain implements Serializable {

	private int id;

	private String vin;

	private String fenceName;

	private int fenceStatus;

	private String fenceStartCycle;

	private String fenceStopCycle;

	private String fenceStartTime;

	private String fenceStopTime;

	private int fenceStyle;

	private PositionDomain fenceCenter;

	private String fenceRadii;

	private String fenceCycle;

	private String fenceCycleStr;

	private String fenceStartTimeVo;

	private String fenceStopTimeVo;

	/**
	 * Starts as an empty list, so getFencePolygons returns non-null until setFencePolygons(null);
	 * fenceCenter above has no default and is null until set.
	 */
	private List<PositionDomain> fencePolygons = new ArrayList<PositionDomain>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getFenceName() {
		return fenceName;
	}

	public void setFenceName(String fenceName) {
		this.fenceName = fenceName;
	}

	public int getFenceStatus() {
		return fenceStatus;
	}

	public void setFenceStatus(int fenceStatus) {
		this.fenceStatus = fenceStatus;
	}

	public String getFenceStartCycle() {
		return fenceStartCycle;
	}

	public void setFenceStartCycle(String fenceStartCycle) {
		this.fenceStartCycle = fenceStartCycle;
	}

	public String getFenceStopCycle() {
		return fenceStopCycle;
	}

	public void setFenceStopCycle(String fenceStopCycle) {
		this.fenceStopCycle = fenceStopCycle;
	}

	public String getFenceStartTime() {
		return fenceStartTime;
	}

	public void setFenceStartTime(String fenceStartTime) {
		this.fenceStartTime = fenceStartTime;
	}

	public String getFenceStopTime() {
		return fenceStopTime;
	}

	public void setFenceStopTime(String fenceStopTime) {
		this.fenceStopTime = fenceStopTime;
	}

	public int getFenceStyle() {
		return fenceStyle;
	}

	public void setFenceStyle(int fenceStyle) {
		this.fenceStyle = fenceStyle;
	}

	public PositionDomain getFenceCenter() {
		return fenceCenter;
	}

	public void setFenceCenter(PositionDomain fenceCenter) {
		this.fenceCenter = fenceCenter;
	}

	public int getFenceRadii() {
		
		// Null or empty text gives 0; otherwise Integer.parseInt runs on every call, so "500"
		// returns 500 while "500.0" or " 500" throws NumberFormatException to the caller.
		return fenceRadii != null && fenceRadii != "" && !TextUtils.isEmpty(fenceRadii)? Integer.parseInt(fenceRadii):0;
	}

	/**
	 * The string is kept unparsed, so a value that will not parse is detected only later, when
	 * getFenceRadii is called.
	 */
	public void setFenceRadii(String fenceRadii) {
		this.fenceRadii = fenceRadii;
	}

	public List<PositionDomain> getFencePolygons() {
		return fencePolygons;
	}

	public void setFencePolygons(List<PositionDomain> fencePolygons) {
		this.fencePolygons = fencePolygons;
	}

	public String getFenceCycle() {
		return fenceCycle;
	}

	public void setFenceCycle(String fenceCycle) {
		this.fenceCycle = fenceCycle;
	}

	public String getFenceCycleStr() {
		return fenceCycleStr;
	}

	public void setFenceCycleStr(String fenceCycleStr) {
		this.fenceCycleStr = fenceCycleStr;
	}

	public String getFenceStartTimeVo() {
		return fenceStartTimeVo;
	}

	public void setFenceStartTimeVo(String fenceStartTimeVo) {
		this.fenceStartTimeVo = fenceStartTimeVo;
	}

	public String getFenceStopTimeVo() {
		return fenceStopTimeVo;
	}

	public void setFenceStopTimeVo(String fenceStopTimeVo) {
		this.fenceStopTimeVo = fenceStopTimeVo;
	}

}
