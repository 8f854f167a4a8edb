package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.util.List;

/**
 * Called on the UI thread. The pay list: the user's friends, with names and photos from the phone
 * book.
 */
public interface PayListCallback {
    void onFriendsLoaded(List<ContactAccount> friends, String message);

    void onFriendsError(PathException error, String message);
}
