/*
 * Returns a LoginResult with a message on success, or a PathException with a message on failure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;

public interface LoginResultCallback {

    //Success
    void onResult(LoginResult loginResult, String message);

    //Failure
    void onError(PathException error, String message);
}
