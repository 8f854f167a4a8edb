/*
 * Wraps a customer account list reply and, when the response is built with data, sorts its
 * accounts into two lists by currency.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.BankAccount;
import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccountListResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailResponse extends BaseResponse<CustomerAccountListResponse> {
    /**
     * Holds the accounts whose currency equals currencyHkd, while list446 holds those equal to
     * currencyMop. Both stay null when the response was built with null data.
     */
    private List<SyvovexCustomerAccount> list344;
    private List<SyvovexCustomerAccount> list446;

    public AccountDetailResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, CustomerAccountListResponse rawData) {
        super(httpResponseCode, httpOk, hashValid, success, rawData);
        if (rawData != null) {
            splitDetails();
        }
    }

    /**
     * Rebuilds both lists from data on each call, and an account with any other currency or a null
     * currency lands in neither. For example, three accounts matching currencyHkd, matching
     * currencyMop and in a third currency give one entry per list, and the third is dropped.
     */
    public void splitDetails (){
        list344 = new ArrayList<>();
        list446 = new ArrayList<>();
        // A null account list leaves both lists empty rather than null.
        if (data.customerAccounts != null) {
            for (BankAccount account : data.customerAccounts) {
                SyvovexCustomerAccount customerAccount = new SyvovexCustomerAccount(
                        account.accountNo,
                        account.accountType,
                        account.currency);
                if (ProtocolConstants.currencyHkd.equals(account.currency)) {
                    list344.add(customerAccount);
                } else if (ProtocolConstants.currencyMop.equals(account.currency)) {
                    list446.add(customerAccount);
                }
            }
        }
    }

    public List<SyvovexCustomerAccount> get344Details() {
        return list344;
    }

    public List<SyvovexCustomerAccount> get446Details() {return list446;}
}
