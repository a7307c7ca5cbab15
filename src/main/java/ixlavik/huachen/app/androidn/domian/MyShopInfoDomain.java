/*
 * Serializable bean for a dealer's name, phone, location, distance, province and city. Every
 * getter maps null or empty to "", so callers never receive null, while the setters store values
 * unchanged.
 */
package ixlavik.huachen.app.androidn.domian;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @Description: 经销商信息
 */

public class MyShopInfoDomain implements Serializable {

	//联系人电话
	private String md_phone;
	//距离
	private String distance;
	//经销商位置
	private String md_location;
	//经销商名称
	private String md_name;
	
	private String province;
	
	private String city;
	
	/**
	 * TextUtils.isEmpty is true for null or a zero-length string, so after setDistance(null) this
	 * returns ""; a value of " " is not empty and is returned as it is.
	 */
	public String getDistance() {
		return TextUtils.isEmpty(distance)?"":distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMd_location() {
		return TextUtils.isEmpty(md_location)?"":md_location;
	}

	public void setMd_location(String md_location) {
		this.md_location = md_location;
	}

	public String getMd_name() {
		return TextUtils.isEmpty(md_name)?"":md_name;
	}

	public void setMd_name(String md_name) {
		this.md_name = md_name;
	}

	public String getMd_phone() {
		return TextUtils.isEmpty(md_phone)?"":md_phone;
	}

	public void setMd_phone(String md_phone) {
		this.md_phone = md_phone;
	}

	public String getProvince() {
		return TextUtils.isEmpty(province)?"":province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return TextUtils.isEmpty(city)?"":city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	
	
}
