/*
 * Reports the app owner, OS type, app and SDK versions, a p2pid and a detection string. Its keys
 * match AppInfoRequest one for one, so only the Java type tells the two apart.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class AppDetectionRequest extends BaseEnvelope {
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
