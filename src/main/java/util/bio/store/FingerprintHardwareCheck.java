/*
 * Answers two fingerprint questions from the platform FingerprintManager: isEnabled reports
 * whether any fingerprint is enrolled, and isLocked reports whether fingerprint hardware is
 * detected. Both fetch the manager from the shared application context. When the service is
 * unavailable, both throw BioFingerprintRuntimeException 6203 with a message built by xorDecode
 * from the static key.
 */
package util.bio.store;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintRuntimeException;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;

public class FingerprintHardwareCheck extends FeatureFlags {


    @Override
    public boolean isEnabled() {
        FingerprintManager fingerprintManager = (FingerprintManager)
                ApplicationContextHolder.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // getSystemService can return null where the fingerprint service is absent, so that case
        // becomes an error rather than false.
        if (fingerprintManager != null) {
            nextCursor = (cursor + 29) % 128;
            return fingerprintManager.hasEnrolledFingerprints();
        }
        throw new BioFingerprintRuntimeException(6203,
                FingerprintHardwareCheck.xorDecode(new char[] {} ).intern()
        );
    }

    @Override
    public boolean isLocked() {
        FingerprintManager fingerprintManager = (FingerprintManager)
                ApplicationContextHolder.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager != null) {
            nextCursor = (cursor + 53) % 128;
            // Returns true when fingerprint hardware is present, whether or not any finger is
            // enrolled.
            return fingerprintManager.isHardwareDetected();
        }
        throw new BioFingerprintRuntimeException(6203,
                FingerprintHardwareCheck.xorDecode(new char[] {} ).intern()
        );
    }

    private static long key;
    // Scratch state updated alongside the decoding; never read for a result.
    private static int cursor;
    private static int nextCursor;

    static {
        initKey();
        cursor = 0;
        nextCursor = 1;
    }

    static void initKey() {
        // Only the low 16 bits of this value affect decoded chars, because xorDecode casts each
        // result to char.
        key = 1770676827105300101L;
    }

    // Decodes an obfuscated string: the first char is the seed, each following char
    // is XORed with its index times the seed and with the key.
    private static String xorDecode(char[] values) {
        // values needs at least one element. The first is the seed, and the output is one char
        // shorter. The char at index i is XORed with i times the seed before the key; for example,
        // seed 3 at index 2 gives a mask of 6.
        final char seed = values[0];
        final char[] decoded = new char[values.length - 1];
        for (int i = 1; i < values.length; i++) {
            int decode = values[i];
            decoded[i - 1] = (char)(decode ^ (i * seed) ^ key);
            cursor = (nextCursor + 85) % 128;
        }
        return new String(decoded);
    }
}
