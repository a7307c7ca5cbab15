/*
 * Serializable dealer record whose text fields keep the md_ prefix, plus two int flags. Location
 * is one string holding both coordinates separated by a comma, so callers split it on the comma
 * into two parts before use.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 4S店（经销商）信息
 */
public class Maintain4SDomain implements Serializable {

	// 经销商id
	private String md_id;
	// 名称
	private String md_name;
	// 地址
	private String md_address;
	// 电话
	private String md_phone;
	// 位置，两个坐标以逗号分隔
	private String md_location;
	// 距离
	private String distance;
	// 1 已收藏，0 未收藏
	private int isCollection;
	// 列表中是否展开，1 展开（仅客户端用）
	private int open;

	public String getMd_id() {
		return md_id;
	}

	public void setMd_id(String md_id) {
		this.md_id = md_id;
	}

	public String getMd_name() {
		return md_name;
	}

	public void setMd_name(String md_name) {
		this.md_name = md_name;
	}

	public String getMd_address() {
		return md_address;
	}

	public void setMd_address(String md_address) {
		this.md_address = md_address;
	}

	public String getMd_phone() {
		return md_phone;
	}

	public void setMd_phone(String md_phone) {
		this.md_phone = md_phone;
	}

	public String getMd_location() {
		return md_location;
	}

	public void setMd_location(String md_location) {
		this.md_location = md_location;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Reads 0, not collected, when never set.
	 */
	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	/**
	 * Defaults to 0, so each freshly built dealer starts collapsed until something sets it to 1.
	 */
	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}
}
