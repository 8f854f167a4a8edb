/*
 * Gson holder for one contact entry: a phone number, a contact id and three flags, all Strings.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pay contact entry.
 */
public class PayContact {
    @SerializedName("phoneNo")
    public String phoneNo;

    /**
     * The JSON key is lowercase contactid; Gson matches names by exact case, so changing the
     * annotation's case would stop this value being read.
     */
    @SerializedName("contactid")
    public String contactId;

    @SerializedName("isReceiveImm")
    public String isReceiveImmediately;

    @SerializedName("isSenderCodeMandatory")
    public String isSenderCodeMandatory;

    @SerializedName("isSupportPayRequest")
    public String isSupportPayRequest;
}
