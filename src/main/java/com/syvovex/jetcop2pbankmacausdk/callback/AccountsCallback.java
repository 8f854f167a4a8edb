/*
 * Declares the same two methods as AccountListCallback: onResult takes two Lists of
 * SyvovexCustomerAccount and a message, and onError takes a PathException and a string.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.List;

public interface AccountsCallback {

    //Success account list
    void onResult(List<SyvovexCustomerAccount> accountList,
                  List<SyvovexCustomerAccount> virtualAccountList,String message);

    void onError(PathException error, String bash64Thumbnail);



}
