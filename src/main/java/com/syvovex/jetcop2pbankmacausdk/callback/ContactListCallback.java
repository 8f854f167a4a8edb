/*
 * Declares the same methods as ContactAccountListCallback: a List of ContactAccount with a
 * message, or a PathException with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.util.List;

public interface ContactListCallback {
    void onResult(List<ContactAccount> list, String message);
    void onError(PathException error, String message);
}
