/*
 * Serializable wrapper holding one ContactAccount reference, the same object given to the
 * constructor.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.io.Serializable;

public class ProfileHolder implements Serializable {
	public ContactAccount profile;

	public ProfileHolder(ContactAccount profile) {
		this.profile = profile;
	}
}
