package com.syvovex.jetcop2pbankmacausdk.g;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.util.List;

/**
 * Called on the UI thread. The pay list after friends were added to it.
 */
public interface ListResultCallbackU {
    void onSuccess(List<ContactAccount> friends, String message);

    void onError(PathException error, String message);
}
