package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.List;

/**
 * Called on the UI thread. The MOP and the HKD accounts of a new registration and the mobile
 * number the bank holds.
 */
public interface RegCallback {
    void onSuccess(List<SyvovexCustomerAccount> mop, List<SyvovexCustomerAccount> hkd, String mobileNumber);

    void onError(PathException error, String message);
}
