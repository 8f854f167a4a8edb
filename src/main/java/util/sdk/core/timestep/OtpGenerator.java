package util.sdk.core.timestep;

import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

import util.checks.ByteStrings;

/**
 * Time steps of time-based one-time passwords (RFC 6238): T = (now - T0) / X, where X is the step size times the
 * seconds of the step unit.
 */
public final class OtpGenerator {

    private OtpGenerator() {
    }

    /**
     * Returns the time step of the given time as the 8 big-endian bytes that the keyed hash takes.
     *
     * @param nowSeconds the time, in seconds since 1970 (UTC)
     * @param type the unit of a step; NONE when no time step is used
     * @param stepSize the number of units in one step
     * @param startTime T0, in seconds since 1970
     * @return the 8 bytes of T, or null for NONE
     */
    public static byte[] timestepBytes(long nowSeconds, SoftOathSettings.OathTimestepType type, int stepSize,
            long startTime) {
        if (type == SoftOathSettings.OathTimestepType.NONE) {
            return null;
        }
        return ByteStrings.longToBytes(step(nowSeconds, type, stepSize, startTime));
    }

    /**
     * Returns when the time step of the given time ends.
     *
     * @return the end of the step, in seconds since 1970, or Long.MAX_VALUE for NONE
     */
    public static long timestepEnd(long nowSeconds, SoftOathSettings.OathTimestepType type, int stepSize,
            long startTime) {
        if (type == SoftOathSettings.OathTimestepType.NONE) {
            return Long.MAX_VALUE;
        }
        return startTime + (step(nowSeconds, type, stepSize, startTime) + 1) * seconds(type, stepSize);
    }

    private static long step(long nowSeconds, SoftOathSettings.OathTimestepType type, int stepSize, long startTime) {
        if (nowSeconds < startTime) {
            throw new IllegalArgumentException("The time is before the start time");
        }
        return (nowSeconds - startTime) / seconds(type, stepSize);
    }

    private static long seconds(SoftOathSettings.OathTimestepType type, int stepSize) {
        return (long) type.getType() * stepSize;
    }
}
