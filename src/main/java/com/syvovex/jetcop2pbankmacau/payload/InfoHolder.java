/*
 * Serializable wrapper holding a single TxnInfo reference, exactly as given to the constructor.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.io.Serializable;

public class InfoHolder implements Serializable {
	public TxnInfo info;

	public InfoHolder(TxnInfo info) {
		this.info = info;
	}
}
