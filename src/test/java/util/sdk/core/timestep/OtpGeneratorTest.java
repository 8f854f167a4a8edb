package util.sdk.core.timestep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings.OathTimestepType;

import org.junit.Test;

import util.hex.Hex;

/**
 * TOTP time steps: the values of T in RFC 6238 appendix B (30-second steps from T0 = 0), other units and start
 * times, and the end of the current step.
 */
public class OtpGeneratorTest {

    @Test
    public void timeStepsAndTheirEnds() {
        assertArrayEquals(Hex.fromHex("0000000000000001"),
                OtpGenerator.timestepBytes(59, OathTimestepType.SECONDS, 30, 0));
        assertArrayEquals(Hex.fromHex("00000000023523EC"),
                OtpGenerator.timestepBytes(1111111109L, OathTimestepType.SECONDS, 30, 0));
        assertArrayEquals(Hex.fromHex("0000000027BC86AA"),
                OtpGenerator.timestepBytes(20000000000L, OathTimestepType.SECONDS, 30, 0));
        // Two-minute steps from a start time of 100 s: (700 - 100) / 120 = 5.
        assertArrayEquals(Hex.fromHex("0000000000000005"),
                OtpGenerator.timestepBytes(700, OathTimestepType.MINUTES, 2, 100));
        assertEquals(820, OtpGenerator.timestepEnd(700, OathTimestepType.MINUTES, 2, 100));
        assertEquals(60, OtpGenerator.timestepEnd(59, OathTimestepType.SECONDS, 30, 0));
        assertEquals(3600, OtpGenerator.timestepEnd(3599, OathTimestepType.HOURS, 1, 0));
        assertNull(OtpGenerator.timestepBytes(59, OathTimestepType.NONE, 30, 0));
        assertEquals(Long.MAX_VALUE, OtpGenerator.timestepEnd(59, OathTimestepType.NONE, 30, 0));
    }
}
