/*
 * Serializable bundle of two customer account lists, mopAccounts and hkdAccounts, and an
 * accountType string, all stored by the constructor as given, without copying or checks.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.io.Serializable;
import java.util.List;

public class TransferPreview implements Serializable {
	public List<SyvovexCustomerAccount> mopAccounts;
	public List<SyvovexCustomerAccount> hkdAccounts;
	public String accountType;

	public TransferPreview(List<SyvovexCustomerAccount> mopAccounts, List<SyvovexCustomerAccount> hkdAccounts, String accountType) {
		this.mopAccounts = mopAccounts;
		this.hkdAccounts = hkdAccounts;
		this.accountType = accountType;
	}
}
