/*
 * Registration detail request with method, id, device and OS data, terms, marketing and privacy
 * consents with their versions, user language, a password hash and a web PIN index. Its keys match
 * RegistrationRequest.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class RegistrationDetailRequest extends BaseEnvelope {
    
    @SerializedName("regMethod")
    public String registrationMethod;

    @SerializedName("regId")
    public String registrationId;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("cbAuthId")
    public String cbAuthId;

    @SerializedName("osType")
    public String osType;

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

    /**
     * Same pwHash key as the other registration requests, but the field keeps the short name
     * pwHash instead of passwordHash.
     */
    @SerializedName("pwHash")
    public String pwHash;

    @SerializedName("webpinIndex")
    public String webpinIndex;
}
