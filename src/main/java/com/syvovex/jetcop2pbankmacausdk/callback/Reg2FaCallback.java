package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.List;

/**
 * Called on the UI thread. The accounts a 2FA registration found: the code shown as the phone
 * number, the MOP and the HKD accounts, the mobile number.
 */
public interface Reg2FaCallback {
    void onSuccess(String code, List<SyvovexCustomerAccount> mop, List<SyvovexCustomerAccount> hkd,
                   String mobileNumber);

    void onError(PathException error, String message);
}
