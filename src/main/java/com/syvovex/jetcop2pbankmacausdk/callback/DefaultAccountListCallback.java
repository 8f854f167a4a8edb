/*
 * Reports a default account number, two Lists of SyvovexCustomerAccount and a message on success,
 * or a PathException with a string on failure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.List;

public interface DefaultAccountListCallback {

    //Success account list
    void onResult(String default_account_number, List<SyvovexCustomerAccount> accountList,
                  List<SyvovexCustomerAccount> virtualAccountList, String message);

    void onError(PathException error, String bash64Thumbnail);
}
