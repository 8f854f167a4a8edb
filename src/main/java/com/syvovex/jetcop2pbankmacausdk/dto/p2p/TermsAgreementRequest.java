/*
 * Records agreeTc and agreePrivacy alongside their version strings and an osType. It has no p2pid
 * key, and both agree flags are strings rather than JSON booleans.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TermsAgreementRequest extends BaseEnvelope {
    @SerializedName("osType")
    public String osType;

    @SerializedName("agreeTc")
    public String agreeTc;

    @SerializedName("tcVersion")
    public String tcVersion;

    @SerializedName("agreePrivacy")
    public String agreePrivacy;

    @SerializedName("privacyVersion")
    public String privacyVersion;
}
