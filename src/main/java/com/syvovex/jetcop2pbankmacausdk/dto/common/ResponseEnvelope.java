/*
 * Response wrapper whose body type extends SignedData; read it through a TypeToken naming the
 * concrete T so that body is built as that class.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.common;

import com.google.gson.annotations.SerializedName;

public class ResponseEnvelope<T extends SignedData> {
    @SerializedName("an")
    public String apiName;

    @SerializedName("sn")
    public String seqNo;

    @SerializedName("jim")
    public T body;
}
