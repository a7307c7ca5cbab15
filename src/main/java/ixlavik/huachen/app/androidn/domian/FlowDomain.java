/*
 * Serializable data-plan offer with name, size and price, all as strings. The size sits in a field
 * named productCode, so a caller wanting the megabyte amount reads getProductCode, not a separate
 * size getter.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 流量套餐
 */
public class FlowDomain implements Serializable {

	// 套餐名称
	private String productName;
	// 流量（M）
	private String productCode;
	// 价格（元）
	private String productPrice;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
}
