/*
 * Serializable bean with three strings, title, subtitle and footer, read and written through plain
 * getters and setters; it has no constructor, so all three start as null.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import java.io.Serializable;

public class TextHolder implements Serializable {

	private String title;
	private String subtitle;
	private String footer;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}
}
