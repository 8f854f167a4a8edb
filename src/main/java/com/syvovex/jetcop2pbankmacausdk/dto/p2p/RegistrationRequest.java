/*
 * Registration request carrying method, cbAuthId, password hash, id, device and OS type, consent
 * flags with terms and privacy versions, user language and a web PIN index. Every value is a
 * string.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

/**
 * Field order here differs from the renew and update requests, but Gson writes fields in
 * declaration order, which changes only where keys appear in the JSON, not which keys it holds.
 */
public class RegistrationRequest extends BaseEnvelope {
    @SerializedName("regMethod")
    public String registrationMethod;

    @SerializedName("cbAuthId")
    public String cbAuthId;

    @SerializedName("pwHash")
    public String passwordHash;

    @SerializedName("regId")
    public String registrationId;

    @SerializedName("deviceId")
    public String deviceId;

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

    @SerializedName("webpinIndex")
    public String webpinIndex;

    public RegistrationRequest() {
    }
}
