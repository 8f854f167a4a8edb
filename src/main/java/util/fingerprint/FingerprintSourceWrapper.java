package util.fingerprint;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

/**
 * A fingerprint source rebuilt from a stored token policy: it also records whether the other criteria (the
 * subscriber id) are part of the fingerprint.
 */
public class FingerprintSourceWrapper extends DeviceFingerprintSource {

    private final boolean useOtherCriteria;

    /**
     * @param useOtherCriteria whether the other criteria are part of the fingerprint
     * @param customData the custom data of the source
     * @param types the active source types
     */
    public FingerprintSourceWrapper(boolean useOtherCriteria, byte[] customData, DeviceFingerprintSource.Type[] types) {
        super(customData, types);
        this.useOtherCriteria = useOtherCriteria;
    }

    public boolean usesOtherCriteria() {
        return useOtherCriteria;
    }
}
