/*
 * Serializable bean holding an activation flag along with its last activation time and timeout
 * period, both kept as unparsed strings.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * @Description: 激活时间
 */

public class KickTboxActiveDomain implements Serializable {

	private boolean isActived;

	private String lastActiveTime;

	private String timeoutPeriod;

	public String getTimeoutPeriod() {
		return timeoutPeriod;
	}

	public void setTimeoutPeriod(String timeoutPeriod) {
		this.timeoutPeriod = timeoutPeriod;
	}

	public String getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(String lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	/**
	 * The getter and setter follow different bean names, isActived() for a property actived and
	 * setIsActived() for a property isActived, which matters to tools that pair accessors by name.
	 */
	public boolean isActived() {
		return isActived;
	}

	public void setIsActived(boolean isActived) {
		this.isActived = isActived;
	}

}
