/*
 * Reports an account lookup as five strings describing the account, or as a PathException with a
 * message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface AccountInfoCallback {

    void onError(PathException error, String message);

    void onResult(String account_number, String virtualList_number, String id_number, String account_name, String message);

}
