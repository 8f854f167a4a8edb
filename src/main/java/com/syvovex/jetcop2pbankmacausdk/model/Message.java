/*
 * A plain holder for one message, with title, content, date and a note as public fields that are
 * set directly or by the four-argument constructor.
 */
package com.syvovex.jetcop2pbankmacausdk.model;

import java.util.Date;

public class Message {
	public String title;
	public String content;
	public Date date;
	public String note;
	
	public Message(){
	};
	public Message(String title, String content, Date date,String note) {
		super();
		this.title = title;
		this.content = content;
		this.date = date;
		this.note=note;
	}
}
