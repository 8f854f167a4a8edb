/*
 * Builds a device fingerprint token from a policy and keeps that policy with a 2-byte checksum of
 * the token. Both constructors first settle on a policy, then call collectFingerprint, which
 * writes device identifiers into a DeviceIdCollector according to the policy's source and stores
 * the bytes as the token. toBytes packs the encoded policy byte and the checksum into a 3-byte
 * header. The byte[] constructor takes such a header plus the custom data and rebuilds the policy,
 * and when the fail-if-invalid flag is set it compares the stored checksum with one recomputed
 * from the fresh token. wipe clears token and checksum.
 */
package util.fingerprint;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import java.io.IOException;
import java.util.Arrays;

import util.checks.ByteStrings;
import util.device.DeviceIdCollector;
import util.tlv2.BcdUtil;

/**
 * FingerprintCredential. This object wrappers the Device Finger print Token recording which policy was used.
 * <p/>
 */
public class FingerprintCredential {
    /**
     * Filled by the static initializer; decodeString copies slices of it to build exception
     * messages.
     */
    private static char[] decodeTable;
    private DeviceFingerprintSource source;
    /**
     * Stays null until collectFingerprint runs, and that null check keeps collection to a single
     * pass.
     */
    private byte[] token = null;
    /**
     * Computed on first use by getChecksum and cached here.
     */
    private byte[] checksum = null;
    private DeviceFingerprintTokenPolicy policy;

    static {
        // Runs at class load, so the table exists before any constructor can reach decodeString.
        initDecodeTable();
    }

    /**
     * Create a FingerprintCredential based on the given policy.
     * </p>
     *
     * @param policy a {@link DeviceFingerprintTokenPolicy} object to create the Device Fingerprint Token with.
     *
     * @throws DeviceFingerprintException if the creation fails
     */
    public FingerprintCredential(DeviceFingerprintTokenPolicy policy) throws
    DeviceFingerprintException {
        // Rejected before collection, because collectFingerprint dereferences policy.
        if (policy == null) {
            throw new IllegalArgumentException(decodeString(new int[]{},
                    new byte[]{}, false).intern());
        }
        this.policy = policy;

        try {
            // Collection IOExceptions are rewrapped with code 3100, the same as in the header
            // constructor.
            collectFingerprint();
        } catch (IOException ex) {
            throw new DeviceFingerprintException(3100,
                ex, decodeString(new int[]{}, null, true).intern());
        }
    }
    
    public FingerprintCredential(byte[] sourceBuf,byte[] confBuf) throws DeviceFingerprintException {
        // The header layout matches toBytes: byte 0 is the policy mask and bytes 1 and 2 are the
        // checksum.
        if (confBuf.length != 3) {
            throw new IllegalArgumentException(decodeString(new int[]{},
                    new byte[]{}, false).intern());
        }
        // sourceBuf becomes the custom data of a FingerprintSourceWrapper, and the flags come from
        // the bits of confBuf[0].
        policy = FingerprintPolicyCodec.decodePolicy(sourceBuf, confBuf[0]);

        try {
            collectFingerprint();
        } catch (IOException ex) {
            throw new DeviceFingerprintException(3100,
                ex, decodeString(new int[]{}, null, true).intern());
        }
        // Example: for a header {0x86, a, b}, bit 7 is set, so a and b must equal the recomputed
        // checksum or code 3101 is thrown. Without bit 7 the stored bytes are never compared.
        if (policy.isFailIfInvalid()) {
            if (!Arrays.equals(ByteStrings.copyByteRange(confBuf, 1, 3), getChecksum())) {
                throw new DeviceFingerprintException(3101,
                        decodeString(new int[]{},
                        new byte[]{}, false).intern());
            }
        }
    }

    private void collectFingerprint() throws IOException,
                                             DeviceFingerprintException {
        if (token == null) {
            DeviceIdCollector idcollector = new DeviceIdCollector();
            source = policy.getDeviceFingerprintSource();
            // A wrapper adds the subscriber ID only when it reports other criteria. Any other
            // source always adds it, which matches encodePolicy setting bit 0 for non-wrapper
            // sources.
            if (source instanceof FingerprintSourceWrapper) {
                if (((FingerprintSourceWrapper)source).usesOtherCriteria()) {
                    try {
                        idcollector.writeSubscriberId();
                    } catch (SecurityException ex) {
                        throw
                            new DeviceFingerprintException(3102,
                                                           ex,
                                                           decodeString(new int[]{},
                                                           new byte[]{}, false).intern());
                    }                  
                }
            } else {
                try {
                    idcollector.writeSubscriberId();
                } catch (SecurityException ex) {
                    throw
                        new DeviceFingerprintException(3102,
                                                       ex,
                                                       decodeString(new int[]{},
                                                       new byte[]{}, false).intern());
                }
            }
            // The write order is subscriber ID, telephony value, Android ID, then custom data.
            // Changing it changes the token and therefore the checksum, so previously stored
            // headers would fail comparison.
            if (source.isActive(DeviceFingerprintSource.Type.SERVICE)) {
                try {
                    idcollector.writeTelephonyValue();
                } catch (SecurityException ex) {
                    throw
                        new DeviceFingerprintException(3102,
                                                       ex,
                                                       decodeString(new int[]{},
                                                       new byte[]{}, false).intern());
                }
            }
            if (source.isActive(DeviceFingerprintSource.Type.SOFT)) {
                try {
                    idcollector.writeAndroidId();
                } catch (SecurityException ex) {
                    throw
                        new DeviceFingerprintException(3102,
                                                       ex,
                                                       decodeString(new int[]{},
                                                       new byte[]{}, false).intern());
                }
            }
            idcollector.writeBytes(source.getCustomData());
            token = idcollector.toByteArray();
        }
    }

    static void initDecodeTable() {
        decodeTable = new char[]{

        };

    }

    /**
     * Rebuilds a string from a slice of the decode table: optional bit unfolding, rotation, reversal and shift.
     */
    private static String decodeString(int[] pos, byte[] key,
                                       boolean reverse) {

        // pos holds the offset into decodeTable, the length, the shift and the rotation, in that
        // order.
        int offset = pos[0];
        int length = pos[1];
        int shift = pos[2];
        int rotation = pos[3];
        char[] oriChars = new char[length];
        System.arraycopy(decodeTable, offset, oriChars, 0, length);

        char[] decoded;
        // With a key, each char is doubled, has 1 added when key[i] is 1, and has the previous
        // output char subtracted. Example: {3, 5} with key {1, 0} gives 3*2+1-0=7, then 5*2-7=3.
        if (key != null) {
            decoded = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                if (key[i] == 1) {
                    decoded[i] = (char) ((oriChars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((oriChars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
        } else {
            decoded = oriChars;
        }

        // Moves the first rotation chars to the end, so "abcde" with rotation 2 becomes "cdeab". A
        // copy is taken because decoded is overwritten from two overlapping ranges.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }

        char[] toReturn;
        // Reversal is applied after rotation, so swapping the two steps changes the result.
        if (reverse) {
            toReturn = new char[length];
            for (int i = 0; i < length; i++) {
                toReturn[i] = decoded[length - i - 1];
            }
        } else {
            toReturn = decoded;
        }

        // The shift is subtracted last. decoded is always a fresh array, so these in-place edits
        // never touch decodeTable.
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                toReturn[i] -= pos[2];
            }
        }
        return new String(toReturn);

    }

    private byte[] getChecksum() {
        if (checksum == null) {
            // Without fail-if-invalid the checksum is two zero bytes, so toBytes still yields a
            // full 3-byte header.
            if (!policy.isFailIfInvalid()) {
                checksum = new byte[2];
            } else {
                // toBytes copies 2 bytes from this result, so it must be at least 2 bytes long.
                byte[] hashBcd = BcdUtil.decryptTruncated(token, 2);
                checksum = hashBcd;
            }
        }
        return checksum;
    }

    /**
     * Convert this FingerprintCredential to a 3 byte header: the encoded policy followed by the 2 byte checksum.
     * It is suited for the FingerprintCredential(byte[], byte[]) constructor call.
     * <p/>
     *
     * @return a byte[] representation of the Device Finger print Credential header.
     */
    public byte[] toBytes() {
        // Byte 0 holds the policy mask from FingerprintPolicyCodec and bytes 1 and 2 hold the
        // checksum.
        byte[] buf = new byte[3];
        buf[0] = FingerprintPolicyCodec.encodePolicy(policy);
        System.arraycopy(getChecksum(), 0, buf, 1, 2);
        return buf;

    }

    public byte[] getToken() {
        return token;
    }

    /**
     * Securely wiped internal values. When using wipe method on the FingerprintCredential, the referenced token
     * and checksum are wiped out.
     * You should not use the FingerprintCredential afterwards.
     */
    public void wipe() {
        // Clears the same arrays that getToken hands out and that getChecksum caches.
        ByteStrings.clearBytes(token);
        ByteStrings.clearBytes(checksum);
    }
}
