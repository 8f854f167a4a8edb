/*
 * Request sending chosen accounts under selectedAcc. Unlike SelectedAccountMobileRequest, the
 * entries here are AccountInfo.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

import java.util.List;

/**
 * Request DTO for selected account operations.
 */
public class SelectedAccountRequest extends BaseEnvelope {

    @SerializedName("selectedAcc")
    public List<AccountInfo> selectedAccounts;

}
