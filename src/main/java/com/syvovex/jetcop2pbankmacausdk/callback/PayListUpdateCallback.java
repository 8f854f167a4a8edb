package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.util.List;

/**
 * Called on the UI thread. The pay list after friends were removed from it.
 */
public interface PayListUpdateCallback {
    void onFriendsDeleted(List<ContactAccount> friends, String message);

    void onDeleteError(PathException error, String message);
}
