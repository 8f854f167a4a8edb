/*
 * Reports an account request as two Lists of SyvovexCustomerAccount plus a message, or as a
 * PathException with a second string.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.List;

public interface AccountListCallback {

    //Success
    void onResult(List<SyvovexCustomerAccount> accountList,
                  List<SyvovexCustomerAccount> virtualAccountList,String message);

    void onError(PathException error, String bash64Thumbnail);



}
