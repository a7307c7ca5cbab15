/*
 * Serializable bean carrying geofence fields, mostly as strings: id, name, cycle, start and stop
 * times, style, radius and cycle text, plus a centre and polygon points. It holds a subset of
 * RailDomain's fields, with no vin, status or raw start and stop fields, and every getter returns
 * what was set with no conversion.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:围栏的方式保存
 */

public class SaveRailDomain implements Serializable {
	
	private String id;
	
	private String fenceName;
	
	private String fenceCycle;
	
	private String fenceStartTimeVo;
	
	private String fenceStopTimeVo;

	private String fenceStyle;

	private PositionDomain fenceCenter;

	private String fenceRadii;

	private String fenceCycleStr;

	/**
	 * Unlike RailDomain, this list has no default, so getFencePolygons returns null until it is
	 * set, and callers iterating it must check for null.
	 */
	private List<PositionDomain> fencePolygons;

	

	public String getFenceName() {
		return fenceName;
	}

	public void setFenceName(String fenceName) {
		this.fenceName = fenceName;
	}

	public String getFenceCycle() {
		return fenceCycle;
	}

	public void setFenceCycle(String fenceCycle) {
		this.fenceCycle = fenceCycle;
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

	public String getFenceStyle() {
		return fenceStyle;
	}

	public void setFenceStyle(String fenceStyle) {
		this.fenceStyle = fenceStyle;
	}

	public PositionDomain getFenceCenter() {
		return fenceCenter;
	}

	public void setFenceCenter(PositionDomain fenceCenter) {
		this.fenceCenter = fenceCenter;
	}

	/**
	 * Returned as the stored text, so unlike RailDomain.getFenceRadii it never parses and never
	 * throws.
	 */
	public String getFenceRadii() {
		return fenceRadii;
	}

	public void setFenceRadii(String fenceRadii) {
		this.fenceRadii = fenceRadii;
	}

	public List<PositionDomain> getFencePolygons() {
		return fencePolygons;
	}

	public void setFencePolygons(List<PositionDomain> fencePolygons) {
		this.fencePolygons = fencePolygons;
	}

	public String getFenceCycleStr() {
		return fenceCycleStr;
	}

	public void setFenceCycleStr(String fenceCycleStr) {
		this.fenceCycleStr = fenceCycleStr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
