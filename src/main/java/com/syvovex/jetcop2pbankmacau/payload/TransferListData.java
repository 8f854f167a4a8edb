package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.io.Serializable;
import java.util.List;

public class TransferListData implements Serializable {
	public List<SyvovexCustomerAccount> sourceAccounts;
	public List<SyvovexCustomerAccount> targetAccounts;
	public String message;

	public TransferListData(List<SyvovexCustomerAccount> sourceAccounts, List<SyvovexCustomerAccount> targetAccounts, String message) {
		this.sourceAccounts = sourceAccounts;
		this.targetAccounts = targetAccounts;
		this.message = message;
	}
}
