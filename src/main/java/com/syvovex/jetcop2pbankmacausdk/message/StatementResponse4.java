/*
 * Turns the payList of a PayContactResponse into a list of ContactAccount entries. The list is
 * built in the constructor and kept for getEntries.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PayContact;
import com.syvovex.jetcop2pbankmacausdk.api.model.PayContactResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.util.ArrayList;
import java.util.List;

public class StatementResponse4 extends BaseResponse<PayContactResponse> {

    /**
     * Null when the body was null. Otherwise it is a list, which is empty when payList was null.
     */
    private List<ContactAccount> entries;

    public StatementResponse4(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, PayContactResponse body) {
        super(httpResponseCode, httpOk, hashValid, success, body);
        if (body != null) loadEntries();
    }

    public List<ContactAccount> getEntries() {
        return entries;
    }

    /**
     * Each call replaces entries with a new list, so a list obtained earlier from getEntries is
     * left as it was.
     */
    public void loadEntries() {
        entries = new ArrayList<>();
        if (this.data.payList != null) for (PayContact entry : this.data.payList) {
            ContactAccount entry1 = new ContactAccount();
            entry1.setMobileNo(entry.phoneNo);
            // Only the exact string "T" marks a P2P user, and null or any other value gives false.
            entry1.setP2pUser("T".equals(entry.isReceiveImmediately));
            // The flag is inverted: only "1" makes the sender code required. For example, "1"
            // gives optional false, while null or "0" gives optional true.
            entry1.setSenderCodeOptional(!"1".equals(entry.isSenderCodeMandatory));
            // Every entry starts outside the pay list.
            entry1.setInPayList(false);
            entries.add(entry1);
        }
    }
}
