/*
 * Serializable wrapper around one Announcement, usable wherever a Serializable value is accepted.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.Announcement;

import java.io.Serializable;

public class EntryHolder implements Serializable {
	public Announcement entry;

	public EntryHolder(Announcement entry) {
		this.entry = entry;
	}
}
