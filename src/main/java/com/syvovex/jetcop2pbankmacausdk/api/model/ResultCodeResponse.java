/*
 * Envelope response whose JSON key rc is read into resultCode as a String.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class ResultCodeResponse extends ResponseEnvelope {
    @SerializedName("rc")
    public String resultCode;
}
