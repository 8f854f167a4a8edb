package com.syvovex.jetcop2pbankmacausdk.g;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.List;

/**
 * Called on the UI thread. The MOP and the HKD accounts that the bank credentials give access to.
 */
public interface ListResultCallbackD {
    void onSuccess(List<SyvovexCustomerAccount> mop, List<SyvovexCustomerAccount> hkd, String message);

    void onError(PathException error, String message);
}
