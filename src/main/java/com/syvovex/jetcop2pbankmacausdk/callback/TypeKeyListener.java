/*
 * Declares the same methods as TypeKeyCallback: a type, a key and a message, or a PathException
 * with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface TypeKeyListener {


    void onError(PathException error, String message);

    void onResult(String type, String key, String message);

}
