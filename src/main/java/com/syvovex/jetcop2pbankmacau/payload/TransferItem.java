package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.io.Serializable;

public class TransferItem implements Serializable {
	public String label;
	public SyvovexCustomerAccount first;
	public SyvovexCustomerAccount second;

	public TransferItem(String label, SyvovexCustomerAccount first, SyvovexCustomerAccount second) {
		this.label = label;
		this.first = first;
		this.second = second;
	}
}
