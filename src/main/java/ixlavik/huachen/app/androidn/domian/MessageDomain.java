/*
 * Serializable message record with two title fields (messageTittle and title) and two body fields
 * (content and text); which pair is filled depends on where the record came from, so readers use
 * the one their source sets.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageDomain implements Serializable {

	// 消息id
	private String id;
	// 消息类型
	private int messageType;
	// 类型名称
	private String messageTypeName;
	// 标题
	private String messageTittle;
	// 内容
	private String content;
	// 创建时间（毫秒）
	private String createTime;
	// 1 已读
	private int isRead;
	// 标题（问题列表）
	private String title;
	// 推送正文
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageTypeName() {
		return messageTypeName;
	}

	public void setMessageTypeName(String messageTypeName) {
		this.messageTypeName = messageTypeName;
	}

	public String getMessageTittle() {
		return messageTittle;
	}

	public void setMessageTittle(String messageTittle) {
		this.messageTittle = messageTittle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Creation time is milliseconds kept as a string, so showing a date means parsing it to a long
	 * first; "1000" is one second after the epoch.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * An unset record reads 0, counted as unread, since only 1 marks read.
	 */
	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
