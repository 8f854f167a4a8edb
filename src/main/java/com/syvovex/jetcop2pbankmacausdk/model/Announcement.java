/*
 * Holds one announcement as three strings: topic, content and start date. The constructor sets all
 * three, and final accessors read or replace them. It implements Serializable so it can be written
 * with Java serialization.
 */
package com.syvovex.jetcop2pbankmacausdk.model;

import java.io.Serializable;

public class Announcement implements Serializable{

	private String topic;
	private String content;
	/**
	 * The start date is kept as text, and no parsing or format check happens here.
	 */
	private String startDate;
	

	public Announcement(String topic, String content, String startDate) {
		super();
		this.topic = topic;
		this.content = content;
		this.startDate = startDate;

	}

	/**
	 * The accessors are final, so a subclass cannot override them.
	 */
	public final String getTopic() {
		return topic;
	}

	public final void setTopic(String topic) {
		this.topic = topic;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getStartDate() {
		return startDate;
	}

	public final void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	

	@Override
	public String toString() {
		return "SyvovexLoginResult" + " [topic=" + topic + ", content=" + content + ", startDate=" + startDate + "]";
	}

}
