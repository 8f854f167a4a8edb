package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.io.Serializable;
import java.util.List;

public class TransferPreview implements Serializable {
	public List<SyvovexCustomerAccount> fromAccounts;
	public List<SyvovexCustomerAccount> toAccounts;
	public String note;

	public TransferPreview(List<SyvovexCustomerAccount> fromAccounts, List<SyvovexCustomerAccount> toAccounts, String note) {
		this.fromAccounts = fromAccounts;
		this.toAccounts = toAccounts;
		this.note = note;
	}
}
