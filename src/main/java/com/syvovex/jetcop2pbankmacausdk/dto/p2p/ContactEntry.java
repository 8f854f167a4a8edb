/*
 * A phone number and contact id pair, used as the element type of PayListRequest's list.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;

public class ContactEntry {
    @SerializedName("phoneNo")
    public String phoneNo;

    @SerializedName("contactId")
    public String contactId;
}
