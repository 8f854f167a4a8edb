package com.welrotec.idp.mobile.otp.devicefingerprint;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

/**
 * How a token is bound to the device: the fingerprint sources, and whether a changed fingerprint makes the token
 * fail.
 */
public class DeviceFingerprintTokenPolicy {

    /** The default sources ({@link DeviceFingerprintSource#DEFAULT}); a changed fingerprint fails. */
    public static final DeviceFingerprintTokenPolicy DEFAULT =
            new DeviceFingerprintTokenPolicy(true, DeviceFingerprintSource.DEFAULT);

    private final boolean failIfInvalid;
    private final DeviceFingerprintSource deviceFingerprintSource;

    /**
     * @param failIfInvalid whether reading the token fails when the fingerprint no longer matches
     * @param deviceFingerprintSource the sources the fingerprint is made of
     */
    public DeviceFingerprintTokenPolicy(boolean failIfInvalid, DeviceFingerprintSource deviceFingerprintSource) {
        this.failIfInvalid = failIfInvalid;
        this.deviceFingerprintSource = deviceFingerprintSource;
    }

    public boolean isFailIfInvalid() {
        return failIfInvalid;
    }

    public DeviceFingerprintSource getDeviceFingerprintSource() {
        return deviceFingerprintSource;
    }
}
