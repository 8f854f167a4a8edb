package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.api.model.BankListResponse;

/**
 * Success hands over the whole BankListResponse plus a message string.
 */
public interface BankListCallback {
    //Success bank List Request
    void onBankListLoaded(BankListResponse bankListResponse, String message);

    //Failure bank List Request
    void onBankListError(PathException error, String message);
}
