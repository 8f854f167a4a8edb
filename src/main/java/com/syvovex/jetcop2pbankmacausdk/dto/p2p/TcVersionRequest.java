/*
 * Sends p2pid, tokenId and a tcVersion string; unlike TermsAgreementRequest, it carries no
 * agreement flags.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TcVersionRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("tcVersion")
    public String tcVersion;
}
