/*
 * Serializable wrapper holding a single title string.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import java.io.Serializable;

public class TitleHolder implements Serializable {
	public String title;

	public TitleHolder(String title) {
		this.title = title;
	}
}
