/*
 * Returns a message with an untyped Object on success, or a PathException via onFailure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface ObjectResultCallback {



    void onResult(String message, Object object);


    void onFailure(PathException error);

}
