/*
 * Returns a List of ContactAccount with a message on success, or a PathException with a message on
 * failure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.util.List;

public interface ContactAccountListCallback {
    void onResult(List<ContactAccount> list, String message);
    void onError(PathException error, String message);
}
