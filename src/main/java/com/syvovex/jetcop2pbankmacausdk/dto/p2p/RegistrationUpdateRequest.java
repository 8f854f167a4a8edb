/*
 * Registration update request with the same key set as RegistrationRenewRequest and
 * RegistrationRequest. Gson writes the fields in declaration order, and by default it omits null
 * fields. The header comment lists only some of its thirteen keys.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

/**
 * Request DTO for registration update operations.
 * Contains fields for regMethod, regId, cbAuthId, osType, pwHash, agreeTc, tcVersion, etc.
 */
public class RegistrationUpdateRequest extends BaseEnvelope {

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
     * Fields stay null until the caller sets them, and by default Gson's writer leaves out a null
     * field rather than sending an empty value.
     */
    public RegistrationUpdateRequest() {
    }
}
