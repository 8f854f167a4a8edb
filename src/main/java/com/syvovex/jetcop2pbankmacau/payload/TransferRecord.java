/*
 * Serializable record of a label and two customer accounts, mopAccount and hkdAccount, both kept
 * as the references passed to the constructor.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.io.Serializable;

public class TransferRecord implements Serializable {
	public String label;
	public SyvovexCustomerAccount mopAccount;
	public SyvovexCustomerAccount hkdAccount;

	public TransferRecord(String label, SyvovexCustomerAccount mopAccount, SyvovexCustomerAccount hkdAccount) {
		this.label = label;
		this.mopAccount = mopAccount;
		this.hkdAccount = hkdAccount;
	}
}
