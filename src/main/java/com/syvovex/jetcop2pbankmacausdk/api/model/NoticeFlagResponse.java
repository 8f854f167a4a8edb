/*
 * Envelope response with a single flag, isImportantNotice, held as a String rather than a boolean.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class NoticeFlagResponse extends ResponseEnvelope {
    @SerializedName("isImportantNotice")
    public String isImportantNotice;
}
