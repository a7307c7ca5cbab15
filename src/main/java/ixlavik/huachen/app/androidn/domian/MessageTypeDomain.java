/*
 * Serializable pairing of a message type value with its display name, which lets a numeric
 * messageType on a message be shown as text.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 消息类型
 */
public class MessageTypeDomain implements Serializable {

	// 类型值
	private int codeValue;
	// 类型名称
	private String codeName;

	public int getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(int codeValue) {
		this.codeValue = codeValue;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
}
