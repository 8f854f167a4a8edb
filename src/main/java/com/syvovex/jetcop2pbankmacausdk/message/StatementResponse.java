/*
 * Splits the accounts of a CustomerLookupResponse by currency. When data is non-null, the
 * constructor runs the private populate once, turning each CustomerAccount into a
 * SyvovexCustomerAccount built from its number, type and currency and filing it under the HKD or
 * MOP list. Unlike ListResponse, it applies no masking. Getters expose p2pId, mobileNumber and the
 * two lists.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerLookupResponse;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

import java.util.ArrayList;

public class StatementResponse extends BaseResponse<CustomerLookupResponse> {
    /**
     * Null when the constructor got null data; otherwise created, possibly empty, by populate.
     */
    private ArrayList<SyvovexCustomerAccount> entries344;
    private ArrayList<SyvovexCustomerAccount> entries446;

    public StatementResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, CustomerLookupResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
        if (data != null) {
            populate();
        }
    }

    /**
     * Private and called only from the constructor, so the lists are built exactly once per
     * response.
     */
    private void populate() {
        this.entries344 = new ArrayList<>();
        this.entries446 = new ArrayList<>();

        // With no account list, both lists stay empty but non-null.
        if (data.customerAccounts != null) {
            for (CustomerAccount entry : data.customerAccounts) {
                SyvovexCustomerAccount simpleEntry = new SyvovexCustomerAccount(entry.accountNumber, entry.accountType, entry.currency);

                // ISO 4217 numeric currency codes: 344 = HKD, 446 = MOP
                if (ProtocolConstants.currencyHkd.equals(entry.currency)) {
                    // The HKD test comes first. An entry whose currency matches neither constant,
                    // null included, goes into neither list.
                    entries344.add(simpleEntry);
                } else if (ProtocolConstants.currencyMop.equals(entry.currency)) {
                    entries446.add(simpleEntry);
                }
            }
        }
    }

    public String getP2pId() {
        return data.p2pId;
    }

    public String getMobileNumber() {
        return data.mobileNumber;
    }

    /**
     * Hands out the live list rather than a copy; it is null when there was no data.
     */
    public ArrayList<SyvovexCustomerAccount> getEntries344() {
        return entries344;
    }

    public ArrayList<SyvovexCustomerAccount> getEntries446() {
        return entries446;
    }
}
