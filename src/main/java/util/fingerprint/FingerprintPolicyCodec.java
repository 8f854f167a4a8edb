package util.fingerprint;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Codec that creates a byte mask from a policy allowing storage of the FS configuration, and an other one that rebuild
 * the fs policy from such byte mask to initialize a DeviceFingerprintTokenPolicy.
 */
public final class FingerprintPolicyCodec {

    /**
     * Build byte value from the policy.
     *
     * It uses bit at index
     * - 7 to code fail if invalid flag
     * - 0 for the other criteria that are not keep by the DeviceFingerprintSource
     * - 1 for SERVICE
     * - 2 for SOFT
     * - 3 if there is custom data
     *
     * @param policy the policy to encode
     * @return the encoded policy
     */
    public static byte encodePolicy(DeviceFingerprintTokenPolicy policy) {
        DeviceFingerprintSource source = policy.getDeviceFingerprintSource();
        byte sourceConf = 0;
        if (policy.isFailIfInvalid()) {
            sourceConf |= 0x80;
        }
        
        if (!(source instanceof FingerprintSourceWrapper)) {
        	// a source that is not a wrapper is considered to use the other criteria
            sourceConf |= 0x01;
        } else  if (((FingerprintSourceWrapper)source).usesOtherCriteria()) {
            sourceConf |= 0x01;
        }
        
        if (source.isActive(DeviceFingerprintSource.Type.SERVICE)) {
            sourceConf |= 0x02;
        }
        if (source.isActive(DeviceFingerprintSource.Type.SOFT)) {
            sourceConf |= 0x04;
        }
        if (source.getCustomData() != null) {
            sourceConf |= 0x08;
        }

        return sourceConf;
    }

    /**
     * Rebuild a policy using the encoded byt value from the {@link #encodePolicy(DeviceFingerprintTokenPolicy)} method
     * call, and the custom data
     *
     * @param customData custom data to build the FingerprintSourceWrapper with
     * @param configByte encoded policy that contains additional configuration
     * @return a policy according to the configuration and the custom data
     */
    public static DeviceFingerprintTokenPolicy decodePolicy(byte[] customData, byte configByte) {
        List<DeviceFingerprintSource.Type> activeFactors = new ArrayList();

        boolean isFailIfInvalid = (0x80 & configByte) == 0x80;
        boolean isOthersCriterionsUsed = (0x01 & configByte) == 0x01;

        //Service  criterions
        if ((0x02 & configByte) == 0x02) {
            activeFactors.add(DeviceFingerprintSource.Type.SERVICE);
        }
        //Soft  criterions
        if ((0x04 & configByte) == 0x04) {
            activeFactors.add(DeviceFingerprintSource.Type.SOFT);
        }

        return new DeviceFingerprintTokenPolicy(isFailIfInvalid,
            new FingerprintSourceWrapper(isOthersCriterionsUsed, customData,
                activeFactors.toArray(new DeviceFingerprintSource.Type[0])));
    }
}
