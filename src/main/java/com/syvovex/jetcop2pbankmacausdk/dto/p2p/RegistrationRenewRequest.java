/*
 * Registration renew request carrying the same thirteen keys as RegistrationRequest and
 * RegistrationUpdateRequest, so a change to one key set likely needs the same change in all three.
 * Consent flags and versions are strings.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

/**
 * Request DTO for registration renew API.
 */
public class RegistrationRenewRequest extends BaseEnvelope {

    @SerializedName("regMethod")
    public String registrationMethod;

    @SerializedName("regId")
    public String registrationId;

    @SerializedName("cbAuthId")
    public String cbAuthId;

    @SerializedName("osType")
    public String osType;

    @SerializedName("pwHash")
    public String passwordHash;

    @SerializedName("agreeTc")
    public String agreeTerms;

    @SerializedName("tcVersion")
    public String termsVersion;

    @SerializedName("agreeMarketing")
    public String agreeMarketing;

    @SerializedName("agreePrivacy")
    public String agreePrivacy;

    @SerializedName("privacyVersion")
    public String privacyVersion;

    @SerializedName("userLang")
    public String userLanguage;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("webpinIndex")
    public String webpinIndex;

    /**
     * Runs BaseEnvelope's no-argument constructor before these fields, which start out null.
     */
    public RegistrationRenewRequest() {
        super();
    }
}
