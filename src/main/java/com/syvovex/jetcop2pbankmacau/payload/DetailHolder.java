/*
 * Serializable wrapper around one TxnInfo, so it can be passed wherever a Serializable is
 * accepted.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.io.Serializable;

public class DetailHolder implements Serializable {
	public TxnInfo detail;

	public DetailHolder(TxnInfo detail) {
		this.detail = detail;
	}
}
