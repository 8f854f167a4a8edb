package com.welrotec.medl;

import android.os.Build;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

/**
 * Stand-in for the native root and hook probe library (JNI, "medl"), which no registry serves. It
 * looks at the device as such a probe does: the device is rooted when an {@code su} binary lies in one
 * of the usual system folders or the build is signed with test keys, and hooked when a class of a
 * known hooking framework loads.
 * <p>
 * The probes fill a 128-byte buffer and return three indices into it; the verdict is positive when
 * {@code buf[i0] < buf[i1] && buf[i2] < buf[i0] && buf[i2] >= 0}. This stand-in fills the buffer with
 * random bytes and sets the three bytes so that they encode its verdict.
 */
public final class rd {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The folders where a rooted device keeps its su binary. */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su"};

    /** Classes of the known hooking frameworks (Xposed, Cydia Substrate). */
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS$2"};

    private rd() {
    }

    /**
     * Root probe: an su binary in a system folder, or a build signed with test keys.
     */
    public static byte[] xn(byte[] buffer) {
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : SU_PATHS) {
            rooted |= new File(path).exists();
        }
        return verdict(buffer, rooted);
    }

    /**
     * Hook probe on the given classes: they count as hooked when a hooking framework is loaded.
     */
    public static byte[] fh(byte[] buffer, List classes) {
        boolean hooked = false;
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, rd.class.getClassLoader());
                hooked = true;
            } catch (ClassNotFoundException e) {
                // this framework is not loaded
            }
        }
        return verdict(buffer, hooked);
    }

    /**
     * Fills the buffer and returns three distinct indices whose bytes encode the verdict.
     */
    private static byte[] verdict(byte[] buffer, boolean positive) {
        RANDOM.nextBytes(buffer);
        int first = RANDOM.nextInt(buffer.length);
        int second = (first + 1 + RANDOM.nextInt(buffer.length - 2)) % buffer.length;
        int third = first;
        while (third == first || third == second) {
            third = RANDOM.nextInt(buffer.length);
        }
        if (positive) {
            // 0 <= buf[third] < buf[first] < buf[second] <= 125
            buffer[third] = (byte) RANDOM.nextInt(42);
            buffer[first] = (byte) (buffer[third] + 1 + RANDOM.nextInt(42));
            buffer[second] = (byte) (buffer[first] + 1 + RANDOM.nextInt(42));
        } else {
            buffer[third] = (byte) -(1 + RANDOM.nextInt(128));
        }
        return new byte[]{(byte) first, (byte) second, (byte) third};
    }
}
