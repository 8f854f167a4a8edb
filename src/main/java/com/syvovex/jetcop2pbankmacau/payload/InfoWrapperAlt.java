/*
 * Serializable wrapper storing one TxnInfo reference, the same object given to the constructor.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.io.Serializable;

public class InfoWrapperAlt implements Serializable {
	public TxnInfo info;

	public InfoWrapperAlt(TxnInfo info) {
		this.info = info;
	}
}
