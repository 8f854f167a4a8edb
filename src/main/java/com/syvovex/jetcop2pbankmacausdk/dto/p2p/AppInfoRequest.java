/*
 * Has the same six keys as AppDetectionRequest on top of the envelope fields; version values are
 * free-form strings, and nothing here checks their format.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class AppInfoRequest extends BaseEnvelope {
    @SerializedName("appOwner")
    public String appOwner;

    @SerializedName("osType")
    public String osType;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("sdkVersion")
    public String sdkVersion;

    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("detection")
    public String detection;
}
