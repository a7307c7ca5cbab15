/*
 * Serializable answer to whether driving is restricted today and for which plate tail number; the
 * flag reads false when never set.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 限行信息
 */
public class LimitDomain implements Serializable {

	// 今日是否限行
	private boolean limit;
	// 限行尾号
	private String number;

	public boolean isLimit() {
		return limit;
	}

	public void setLimit(boolean limit) {
		this.limit = limit;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
