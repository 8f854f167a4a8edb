/*
 * Wraps a CustomerAccountListResponse2 and, at construction time, sorts its accounts into two
 * lists by currency code. Accounts matching the HKD constant go to the primary list and accounts
 * matching the MOP constant go to the secondary list. The lists are built once in the constructor,
 * and the getters return them as stored.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccountEntry;
import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccountListResponse2;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

import java.util.ArrayList;

public class StatementResponse2 extends BaseResponse<CustomerAccountListResponse2> {
    /**
     * Both lists stay null when the constructor receives null content, so the getters then return
     * null rather than empty lists.
     */
    private ArrayList<SyvovexCustomerAccount> primaryEntries;
    private ArrayList<SyvovexCustomerAccount> secondaryEntries;

    public StatementResponse2(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, CustomerAccountListResponse2 content) {
        super(httpResponseCode, httpOk, hashValid, success, content);
        // The null check guards populateEntries, which reads this.data without its own check.
        if (content != null) {
            populateEntries();
        }
    }

    /**
     * Replaces both lists with new ones on each call, so calling it again rebuilds them instead of
     * adding duplicates. If customerAccounts is null, both lists stay empty. Each account is
     * converted into a SyvovexCustomerAccount before the currency test.
     */
    public void populateEntries() {
        this.primaryEntries = new ArrayList<>();
        this.secondaryEntries = new ArrayList<>();
        if (this.data.customerAccounts != null) {
            // Example: currencies matching HKD, MOP and some other code give one primary entry and
            // one secondary entry. The third account is dropped. A null currency matches neither
            // constant and is dropped as well.
            for (CustomerAccountEntry source : this.data.customerAccounts) {
                SyvovexCustomerAccount entry = new SyvovexCustomerAccount(source.accountNo, source.accountType, source.currency);
                // ISO 4217 numeric currency codes: 344 = HKD, 446 = MOP
                if (ProtocolConstants.currencyHkd.equals(source.currency)) {
                    this.primaryEntries.add(entry);
                } else if (ProtocolConstants.currencyMop.equals(source.currency)) {
                    this.secondaryEntries.add(entry);
                }
            }
        }
    }

    public String getP2pId() {
        return data.p2pId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in later
     * calls.
     */
    public ArrayList<SyvovexCustomerAccount> getPrimaryEntries() {
        return primaryEntries;
    }

    public ArrayList<SyvovexCustomerAccount> getSecondaryEntries() {
        return secondaryEntries;
    }
}
