/*
 * Holds a customer account number, type and currency, plus a second copy of the number for
 * display. The constructor decides, by account type, whether that copy is masked with NumberMasker
 * or kept unchanged. The display copy is derived only at construction, so the setters change each
 * field on its own.
 */
package com.syvovex.jetcop2pbankmacausdk.model;

import java.io.Serializable;

import com.syvovex.jetcop2pbankmacausdk.common.NumberMasker;

public class SyvovexCustomerAccount implements Serializable {
	
	private String accountNo;
	private String rawAccountNo; // masked for account types 01, 02, 05, 09 and 10
	private String accountType;
	private String currency;

	public SyvovexCustomerAccount() {}

	public SyvovexCustomerAccount(String accountNo, String accountType,
			String currency) {		
		
		// This first assignment is always replaced by the if/else below, so rawAccountNo never
		// stays as this value.
		this.rawAccountNo = accountNo;
		this.accountNo = accountNo;
		this.accountType = accountType;
		this.currency = currency;
		
		// The match is an exact string compare: "1", "1 " or a null type take the else branch and
		// leave the number unmasked.
		if ("01".equals(accountType)||"02".equals(accountType)||"05".equals(accountType)||"09".equals(accountType)||"10".equals(accountType)){
			setRawAccountNo(new NumberMasker().maskNumber(accountNo));
		}
		else{
			setRawAccountNo(accountNo);
		}
		

		
	}

	public String getRawAccountNo() {
		return rawAccountNo;
	}

	/**
	 * No setter re-runs the masking, so changing accountNo or accountType later leaves
	 * rawAccountNo as it was.
	 */
	public void setRawAccountNo(String rawAccountNo) {
		this.rawAccountNo = rawAccountNo;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public String toString() {
		return "SyvovexCustomerAccount [accountNo=" + accountNo
				+ ", accountType=" + accountType + ", currency=" + currency
				+ "]";
	}

}
