/*
 * Builds a device fingerprint as one byte array, collected once in the public constructor through
 * a DeviceIdCollector. The subscriber id is written first, then the telephony value if the
 * source's SERVICE type is active, then the Android id if SOFT is active, then the source's custom
 * data. A SecurityException from any identifier read becomes DeviceFingerprintException 3102, and
 * an IOException becomes 3100. Callers read the bytes with getData and wipe them with clear.
 * Exception messages come from decode, which depends on the static key set in the static
 * initializer.
 */
package util.device;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;

import java.io.IOException;

import util.checks.ByteStrings;
import util.mobile.core.cipher.CharCipher;

public class DeviceFingerprint {

    /**
     * Key used by decode; the static initializer sets it before any instance or decode call can
     * use it.
     */
    private static long stringKey;
    private static int branchCounter, branchSeed;

    static {
        initStringKey();
        branchCounter = 0;
        branchSeed = 1;
    }

    /** Decodes an obfuscated string; the first four chars mask the rest and are dropped. */
    private static String decode(char[] encoded) {
        // CharCipher.decrypt runs first, so the XOR loop below works on its output rather than on
        // the caller's chars.
        encoded = CharCipher.decrypt(stringKey, encoded);
        for (int index = 4; index < encoded.length; index++) {
            int step = branchSeed + 123;
            branchCounter = step % 128;
            // Each char from index 4 on is XORed with one of the first four chars, chosen by index
            // % 4, and with (index - 4) * stringKey narrowed to a char, so each position gets a
            // different mask.
            encoded[index] = (char) (encoded[index] ^ encoded[index % 4] ^ ((index - 4) * stringKey));
            step = branchCounter + 51;
            branchSeed = step % 128;
        }

        // The four mask chars are dropped, so the string is four shorter than the array.
        return new String(encoded, 4, encoded.length - 4);
    }

    /**
     * Leaves source and data null, so getData returns null until a subclass fills them.
     */
    protected DeviceFingerprint() {
    }

    private DeviceFingerprintSource source = null;
    private byte[] data = null;

    /**
     * Creates a new device fingerprint
     * 
     * @param deviceFingerprintSource
     *            the sources to collect the fingerprint from
     * 
     * @throws DeviceFingerprintException
     * 
     * @see DeviceFingerprintSource
     */
    public DeviceFingerprint(DeviceFingerprintSource deviceFingerprintSource)
            throws DeviceFingerprintException {

        // Rejected before any collection, so a fingerprint never exists without a source.
        if (deviceFingerprintSource == null) {
            throw new IllegalArgumentException(decode(new char[] {}).intern());
        }

        source = deviceFingerprintSource;

        try {

            collectFingerprint();

        } catch (IOException ex) {
            throw new DeviceFingerprintException(3100, ex, decode(new char[] {})
                    .intern());
        }

    }

    static void initStringKey() {
        stringKey = 3801989287983999553L;
    }

    private void collectFingerprint() throws IOException,
            DeviceFingerprintException {

        // The null check makes collection run once, and a second call keeps the cached bytes.
        if (data == null) {

            DeviceIdCollector device_id_collector = new DeviceIdCollector();

            {
                try {

                    device_id_collector.writeSubscriberId();

                } catch (SecurityException e) {
                    throw new DeviceFingerprintException(3102, e, decode(
                            new char[] {}).intern());
                }
            }

            // SOFT is tested in both branches, so the Android id is written whether or not SERVICE
            // is active. When both are active it comes after the telephony value.
            if (source.isActive(DeviceFingerprintSource.Type.SERVICE)) {

                try {

                    device_id_collector.writeTelephonyValue();

                } catch (SecurityException e) {
                    throw new DeviceFingerprintException(3102, e, decode(
                            new char[] {}).intern());
                }

                int step = branchCounter + 79;
                branchSeed = step % 128;
                {
                    if (source.isActive(DeviceFingerprintSource.Type.SOFT)) {

                        if (step % 2 != 0) {
                            branchCounter = (branchSeed + 97) % 128;
                        }

                        try {

                            device_id_collector.writeAndroidId();

                        } catch (SecurityException e) {
                            throw new DeviceFingerprintException(3102,
                                    e,
                                    decode(new char[] {}).intern());
                        }

                    }
                }

            } else {
                {
                    if (source.isActive(DeviceFingerprintSource.Type.SOFT)) {

                        branchCounter = (branchSeed + 97) % 128;

                        try {

                            device_id_collector.writeAndroidId();

                        } catch (SecurityException e) {
                            throw new DeviceFingerprintException(3102, e,
                                    decode(new char[] {}).intern());
                        }
                    }
                }
            }

            // Custom data is always appended last, after whichever identifiers were written.
            device_id_collector.writeBytes(source.getCustomData());

            data = device_id_collector.toByteArray();

        }
    }

    /** Returns the fingerprint bytes. */
    public byte[] getData() {
        // Returns the internal array itself, so clear wipes what callers already hold.
        return data;
    }

    /** Erases the fingerprint bytes. */
    public void clear() {
        // Wipes the array in place but keeps the field set, so getData still returns the same, now
        // cleared, array.
        ByteStrings.clearBytes(data);
    }
}
