/*
 * Serializable result for one diagnostic check point with plain accessors. Because state is a
 * primitive int, an object built without setState reads 0, the same as the normal state, not -1
 * for unchecked.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 诊断检测点
 */
public class DiagnoseDomain implements Serializable {

	// ECU编号
	private String ecuId;
	// 0 正常，1/2/3 故障等级，-1 未检测
	private int state;
	// 分数
	private float grade;
	// 描述
	private String description;
	// 图标资源id（仅客户端用）
	private int imageId;

	public String getEcuId() {
		return ecuId;
	}

	public void setEcuId(String ecuId) {
		this.ecuId = ecuId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
}
