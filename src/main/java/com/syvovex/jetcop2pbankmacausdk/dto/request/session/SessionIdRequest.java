/*
 * Signed request body that adds only a session identifier under the sid key.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.request.session;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;

/**
 * Request payload for session identifier operations.
 */
public class SessionIdRequest extends SignedData {

    @SerializedName("sid")
    public String sessionId;
}
