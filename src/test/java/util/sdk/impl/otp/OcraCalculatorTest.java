/*
 * Runs OcraCalculator.computeOcra over five OCRA suites and compares each response with its
 * expected digit string. The private ocra helper fixes the arguments every suite shares, so each
 * call varies only the key, hash selector, counter, question, PIN hash and time step.
 */
package util.sdk.impl.otp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.Charset;

import util.checks.ByteStrings;
import util.hex.Hex;

/**
 * The OCRA responses of RFC 6287 appendix C, computed from the RFC's seeds with the settings that make each suite.
 */
public class OcraCalculatorTest {

    private static final byte[] SEED = Hex.fromHex("3132333435363738393031323334353637383930");
    private static final byte[] SEED32 = Hex.fromHex(
            "3132333435363738393031323334353637383930313233343536373839303132");
    /**
     * The seeds grow with the hash selector they go with: SEED with 1, SEED32 with 2 and SEED64
     * with 3.
     */
    private static final byte[] SEED64 = Hex.fromHex("3132333435363738393031323334353637383930"
            + "3132333435363738393031323334353637383930313233343536373839303132333435363738393031323334");
    /** SHA-1 of the PIN 1234. */
    private static final byte[] PIN_HASH = Hex.fromHex("7110eda4d09e062aa5e4a390b0a572ac0d2c0220");

    private static String ocra(byte[] key, int hash, boolean counterUsed, String counter, String question,
            byte[] passwordHash, int passwordHashAlgorithm, byte[] timestep, int unit) throws Exception {
        // The response length follows the selector: hash 1 asks for six digits and every other
        // selector for eight, matching the -6 and -8 in the suite names.
        byte[] digits = OcraCalculator.computeOcra(key, hash, hash == 1 ? 6 : 8, counterUsed, counter, 8, question,
                "N", passwordHash, passwordHashAlgorithm, null, timestep, unit, 1);
        // The result is one byte per digit character, so decoding it as US-ASCII gives strings
        // such as 237653.
        return new String(digits, Charset.forName("US-ASCII"));
    }

    @Test
    public void responsesMatchTheRfcVectors() throws Exception {
        // OCRA-1:HOTP-SHA1-6:QN08
        String[] sha1 = {"237653", "243178", "653583", "740991", "608993", "388898", "816933", "224598", "750600",
                "294470"};
        for (int i = 0; i < 10; i++) {
            assertEquals(sha1[i], ocra(SEED, 1, false, null, repeat(i), null, 0, null, 0));
        }
        // OCRA-1:HOTP-SHA256-8:C-QN08-PSHA1
        String[] counted = {"65347737", "86775851", "78192410", "71565254", "10104329", "65983500", "70069104",
                "91771096", "75011558", "08522129"};
        for (int c = 0; c < 10; c++) {
            // Integer.toHexString makes the counter string; for 0 to 9 it equals the decimal
            // digit, so 9 gives "9".
            assertEquals(counted[c], ocra(SEED32, 2, true, Integer.toHexString(c), "12345678", PIN_HASH, 1, null, 0));
        }
        // OCRA-1:HOTP-SHA256-8:QN08-PSHA1
        String[] pinned = {"83238735", "01501458", "17957585", "86776967", "86807031"};
        for (int i = 0; i < 5; i++) {
            assertEquals(pinned[i], ocra(SEED32, 2, false, null, repeat(i), PIN_HASH, 1, null, 0));
        }
        // OCRA-1:HOTP-SHA512-8:C-QN08
        assertEquals("07016083", ocra(SEED64, 3, true, "0", "00000000", null, 0, null, 0));
        assertEquals("63947962", ocra(SEED64, 3, true, "1", "11111111", null, 0, null, 0));
        // OCRA-1:HOTP-SHA512-8:QN08-T1M, T = 0x132d0b6
        String[] timed = {"95209754", "55907591", "22048402", "24218844", "36209546"};
        for (int i = 0; i < 5; i++) {
            // The time step goes in as the bytes of the long 0x132d0b6, with 60 as its unit.
            assertEquals(timed[i], ocra(SEED64, 3, false, null, repeat(i), null, 0,
                    ByteStrings.longToBytes(0x132d0b6L), 60));
        }
    }

    /** @return the question of eight times the digit. */
    private static String repeat(int digit) {
        // Eight NUL characters become eight copies of the digit, so repeat(3) gives "33333333".
        return new String(new char[8]).replace('\0', (char) ('0' + digit));
    }
}
