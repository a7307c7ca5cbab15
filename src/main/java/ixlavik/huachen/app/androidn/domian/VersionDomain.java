/*
 * Serializable update info: version string, force flag, download address and notes. Any non-zero
 * isForceRenew forces the update, so 2 or -1 count as forced just like 1; only 0 allows skipping.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class VersionDomain implements Serializable {

	// 版本号 x.y.z
	private String appVersion;
	// 0 可不更新，其它 强制更新
	private int isForceRenew;
	// 下载地址
	private String appurl;
	// 更新说明
	private String description;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getIsForceRenew() {
		return isForceRenew;
	}

	public void setIsForceRenew(int isForceRenew) {
		this.isForceRenew = isForceRenew;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
