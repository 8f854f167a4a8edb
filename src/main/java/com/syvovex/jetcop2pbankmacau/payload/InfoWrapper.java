/*
 * Serializable wrapper that keeps one TxnInfo reference exactly as passed to the constructor.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.io.Serializable;

public class InfoWrapper implements Serializable {
	public TxnInfo info;

	public InfoWrapper(TxnInfo info) {
		this.info = info;
	}
}
