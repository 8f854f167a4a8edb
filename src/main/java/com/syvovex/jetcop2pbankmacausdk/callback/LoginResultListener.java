/*
 * Declares the same success and failure methods as LoginResultCallback, taking either a
 * LoginResult or a PathException, each with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;

public interface LoginResultListener {

    //Success
    void onResult(LoginResult loginResult, String message);


    //Failure
    void onError(PathException error, String message);


}
