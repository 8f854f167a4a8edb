package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.ArrayList;

/**
 * Called on the UI thread. The accounts a 2FA re-registration found: the code shown as the phone
 * number, the MOP and the HKD accounts, the mobile number.
 */
public interface ReReg2FaCallback {
    void onSuccess(String code, ArrayList<SyvovexCustomerAccount> mop, ArrayList<SyvovexCustomerAccount> hkd,
                   String mobileNumber);

    void onError(PathException error, String message);
}
