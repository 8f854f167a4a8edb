/*
 * Envelope response with unCollect as a String and numberUncollect as a boxed Integer, which stays
 * null rather than 0 when the key is absent.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class UncollectResponse extends ResponseEnvelope {
    @SerializedName("unCollect")
    public String unCollect;

    @SerializedName("numberUncollect")
    public Integer numberUncollect;
}
