/*
 * Turns each PayContact of a PayContactListResponse into a ContactAccount, building the list once
 * in the constructor.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PayContact;
import com.syvovex.jetcop2pbankmacausdk.api.model.PayContactListResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.util.ArrayList;
import java.util.List;

public class EntryResult extends BaseResponse<PayContactListResponse> {

    private List<ContactAccount> items;

    public EntryResult(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, PayContactListResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
        // With data null, items stays null and both getters return null.
        if(data != null) {
            populateItems();
        }
    }

    public List<ContactAccount> getItems() {
        return items;
    }

    /**
     * Returns the same list as getItems.
     */
    public List<ContactAccount> getItemList() {
        return items;
    }

    private void populateItems() {
        items = new ArrayList<>();
        if(data.payList != null) {
            for (PayContact contact : data.payList) {
                ContactAccount account = new ContactAccount();
                account.setMobileNo(contact.phoneNo);
                // Putting the constant first keeps a null flag from throwing. Only exactly "T"
                // marks a P2P user, so "t" or null give false.
                account.setP2pUser("T".equals(contact.isReceiveImmediately));
                // "1" marks a mandatory sender code, as senderCodeRequired does for a payment.
                account.setSenderCodeOptional(!"1".equals(contact.isSenderCodeMandatory));
                // Every account built here starts outside the pay list.
                account.setInPayList(false);
                items.add(account);
            }
        }
    }
}
