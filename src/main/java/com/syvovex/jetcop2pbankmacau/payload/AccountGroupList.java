/*
 * Serializable holder grouping a title with two lists of customer accounts, items and extras, each
 * stored as given to the constructor, with no copying.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.io.Serializable;
import java.util.List;

public class AccountGroupList implements Serializable {
	public String title;
	public List<SyvovexCustomerAccount> items;
	public List<SyvovexCustomerAccount> extras;

	public AccountGroupList(String title, List<SyvovexCustomerAccount> items, List<SyvovexCustomerAccount> extras) {
		this.title = title;
		this.items = items;
		this.extras = extras;
	}
}
