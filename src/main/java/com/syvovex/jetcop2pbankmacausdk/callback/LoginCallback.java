package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Success means the user is logged in; the result is then RequestService.getLoginResult().
 */
public interface LoginCallback {

    //Success
    void onSuccess(String message);

    //Failure
    void onError(PathException error, String message);
}
