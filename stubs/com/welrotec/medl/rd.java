package com.welrotec.medl;

import java.security.SecureRandom;
import java.util.List;

/**
 * Stand-in for the native root and hook probe library (JNI, "medl"), which no registry serves. It
 * probes nothing and reports a clean device: not rooted, no hooked class.
 * <p>
 * The probes fill a 128-byte buffer and return three indices into it; the verdict is positive when
 * {@code buf[i0] < buf[i1] && buf[i2] < buf[i0] && buf[i2] >= 0}. This stand-in fills the buffer with
 * random bytes and sets the byte at i2 negative, so that the verdict is always negative.
 */
public final class rd {

    private static final SecureRandom RANDOM = new SecureRandom();

    private rd() {
    }

    /**
     * Root probe: reports a device that is not rooted.
     */
    public static byte[] xn(byte[] buffer) {
        return cleanVerdict(buffer);
    }

    /**
     * Hook probe on the given classes: reports that none is hooked.
     */
    public static byte[] fh(byte[] buffer, List classes) {
        return cleanVerdict(buffer);
    }

    /**
     * Fills the buffer and returns three distinct indices whose bytes encode a negative verdict.
     */
    private static byte[] cleanVerdict(byte[] buffer) {
        RANDOM.nextBytes(buffer);
        int first = RANDOM.nextInt(buffer.length);
        int second = (first + 1 + RANDOM.nextInt(buffer.length - 2)) % buffer.length;
        int third = first;
        while (third == first || third == second) {
            third = RANDOM.nextInt(buffer.length);
        }
        buffer[third] = (byte) -(1 + RANDOM.nextInt(128));
        return new byte[]{(byte) first, (byte) second, (byte) third};
    }
}
