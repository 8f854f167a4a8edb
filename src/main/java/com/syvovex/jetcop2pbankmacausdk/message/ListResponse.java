/*
 * Turns each CustomerAccount2 in a CustomerAccountInfoResponse into a SyvovexCustomerAccount and
 * files it by currency into one of two lists. The constructor runs populate when data is non-null,
 * and for five account-type codes populate also stores a masked account number on the entry.
 * Accounts in any other currency appear in neither list.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccount2;
import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccountInfoResponse;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.common.NumberMasker;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

import java.util.ArrayList;

public class ListResponse extends BaseResponse<CustomerAccountInfoResponse> {
    /**
     * Stays null when the constructor receives null data; otherwise it is at least an empty list.
     */
    private ArrayList<SyvovexCustomerAccount> entries344;
    private ArrayList<SyvovexCustomerAccount> entries446;

    public ListResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, CustomerAccountInfoResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
        if (data != null) {
            populate();
        }
    }

    /**
     * Public, but it recreates both lists before filling them, so calling it again rebuilds them
     * rather than adding duplicates.
     */
    public void populate() {
        entries344 = new ArrayList<>();
        entries446 = new ArrayList<>();

        // A null account list leaves both lists empty rather than null.
        if (data.customerAccounts != null) {
            for (CustomerAccount2 entry : data.customerAccounts) {
                SyvovexCustomerAccount simpleEntry = new SyvovexCustomerAccount(entry.accountNo, entry.accountType, entry.currency);

                // Only accountType "01", "02", "05", "09" or "10" gets the masked number through
                // setRawAccountNo. Any other type, or a null type, keeps only what the
                // SyvovexCustomerAccount constructor was given.
                if ("01".equals(entry.accountType) || "02".equals(entry.accountType) || "05".equals(entry.accountType) || "09".equals(entry.accountType) || "10".equals(entry.accountType)) {
                    simpleEntry.setRawAccountNo(new NumberMasker().maskNumber(entry.accountNo));
                }

                // ISO 4217 numeric currency codes: 344 = HKD, 446 = MOP
                if (ProtocolConstants.currencyHkd.equals(entry.currency)) {
                    // The HKD test runs first. An entry whose currency matches neither constant,
                    // including a null currency, is added to neither list.
                    entries344.add(simpleEntry);
                } else if (ProtocolConstants.currencyMop.equals(entry.currency)) {
                    entries446.add(simpleEntry);
                }
            }
        }
    }

    /**
     * Read straight from data, with no masking applied.
     */
    public String getMobileNo() {
        return data.mobileNo;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller alter this response. It is
     * null if the response was built without data.
     */
    public ArrayList<SyvovexCustomerAccount> getEntries344() {
        return entries344;
    }

    public ArrayList<SyvovexCustomerAccount> getEntries446() {
        return entries446;
    }
}
