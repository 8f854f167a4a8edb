/*
 * Signed request body that adds a session key and an alias to the fields inherited from
 * SignedData.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.request.session;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;

/**
 * Request body for alias/session based actions.
 */
public class AliasSessionRequest extends SignedData {

    /**
     * Serialized under sessionKey, the same key SecureEnvelope reads back in replies.
     */
    @SerializedName("sessionKey")
    public String sessionKey;

    @SerializedName("alias")
    public String alias;
}
