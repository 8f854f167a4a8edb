/*
 * Returns a label string with two message strings, or a PathException with a second string.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface LabelCallback {
    void onResult(String label, String message, String message2);

    void onError(PathException error, String bash64Thumbnail);
}
