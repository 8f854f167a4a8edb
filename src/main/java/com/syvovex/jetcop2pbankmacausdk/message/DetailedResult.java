/*
 * Turns a PaymentRequestListResponse into two lists of TxnInfo: pending entries go to items and
 * completed ones go to extraItems. Both lists are built once, in the constructor.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PaymentRequestDetail;
import com.syvovex.jetcop2pbankmacausdk.api.model.PaymentRequestListResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.util.ArrayList;
import java.util.List;

public class DetailedResult extends BaseResponse<PaymentRequestListResponse> {

    /**
     * Null when the response data is null; otherwise a list, possibly empty.
     */
    private List<TxnInfo> items;
    private List<TxnInfo> extraItems;

    public DetailedResult(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, PaymentRequestListResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
        // With data null, neither list is created, so both getters return null rather than empty
        // lists.
        if(data != null) {
            populateLists();
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller appear in later calls.
     */
    public List<TxnInfo> getItems() {
        return items;
    }

    public List<TxnInfo> getExtraItems() {
        return extraItems;
    }

    /**
     * Each PaymentRequestDetail yields one TxnInfo in source order, and a null source list leaves
     * its target empty. Example: two pending entries and a null completeList give items of size 2
     * and an empty extraItems.
     */
    private void populateLists() {
        items = new ArrayList<>();
        extraItems = new ArrayList<>();
        if(data.pendingList != null) {
            for (PaymentRequestDetail pd : data.pendingList) {
                TxnInfo info = new TxnInfo(pd.txnId, pd.paymentType, pd.mobileNo, pd.amount, pd.currency,
                        pd.status, pd.remainingDays, pd.dateTime, pd.senderCode, pd.isSenderCodeRequired,
                        pd.requestId, pd.remarks, pd.checkAccDate, pd.senderCode);
                items.add(info);
            }
        }
        if(data.completeList != null) {
            for (PaymentRequestDetail pd : data.completeList) {
                TxnInfo info = new TxnInfo(pd.txnId, pd.paymentType, pd.mobileNo, pd.amount, pd.currency,
                        pd.status, pd.remainingDays, pd.dateTime, pd.senderCode, pd.isSenderCodeRequired,
                        pd.requestId, pd.remarks, pd.checkAccDate, pd.senderCode);
                extraItems.add(info);
            }
        }
    }
}
