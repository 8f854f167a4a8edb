/*
 * Receives an account request's outcome: onResult gets a default account number, two ArrayLists of
 * SyvovexCustomerAccount and a message, while onError gets a PathException and a string.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.ArrayList;

public interface AccountArrayListCallback {

    //Success account list
    void onResult(String default_account_number, ArrayList<SyvovexCustomerAccount> accountList,
                  ArrayList<SyvovexCustomerAccount> virtualAccountList,String message);

    void onError(PathException error, String bash64Thumbnail);



}
