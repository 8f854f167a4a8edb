/*
 * Request sending a chosen account list together with a mobile number. Each entry is an
 * AccountEntry under the selectedAcc key.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

import java.util.List;

public class SelectedAccountMobileRequest extends BaseEnvelope {

    @SerializedName("selectedAcc")
    public List<AccountEntry> selectedAccounts;

    @SerializedName("mobileNo")
    public String mobileNumber;

    public SelectedAccountMobileRequest() {

    }
}
