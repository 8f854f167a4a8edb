package util.methodref;

import com.welrotec.medl.rd;

import java.util.List;

/**
 * The Java side of the public MedlSdk calls: both hand the buffer to the native probe, which fills
 * it and returns the three indices whose bytes encode its verdict.
 */
public final class RootChecker {

    private RootChecker() {
    }

    /**
     * Runs the root probe on the buffer.
     */
    public static byte[] fillRandomBytes(byte[] data) {
        return rd.xn(data);
    }

    /**
     * Runs the hook probe on the buffer for the given classes.
     */
    public static byte[] fillRandomBytesForMethods(byte[] data, List methodList) {
        return rd.fh(data, methodList);
    }
}
