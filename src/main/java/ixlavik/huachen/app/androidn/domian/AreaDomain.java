/*
 * Mutable serializable pair of an area code and its name, both kept as strings with plain
 * accessors.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 地区
 */
public class AreaDomain implements Serializable {

	// 地区编码
	private String id;
	// 地区名称
	private String areaname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
}
