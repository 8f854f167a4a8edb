package util.autoenroll.encoding;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Locale;

import util.checks.SecureText;
import util.core.internal.cipher.ByteOps;
import util.provisioning.dskpp.error.DskppException;

/**
 * Hex conversion and string check helpers.
 */
public class HexCodec {
    static void initKeys() {
        keyInt = 0;
        keyLong = 6106725500617164294L;
        keyChar = 0;
    }
    private static int keyInt;
    private static long keyLong;
    private static char keyChar;

    /**
     * Check if a plain String is empty or null and throw a DskppException in that case.
     *
     * @param str The string to check
     * @throws DskppException If the string is empty to tell the caller
     *                        a check failed.
     */
    public static void checkNotEmpty(final String str) throws DskppException {
        if (str == null || str.length() == 0) {
            throw new DskppException(2, "checkStrNotEmpty");
        }

    }

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if string is null or zero length
     */
    public static boolean isNullOrEmpty(final String str) {
        return str == null || str.length() == 0;
    }

    /* Bookkeeping counters; they do not affect any result. */
    private static int counterA = 0;
    private static int counterD = 1;

    static {
        initKeys();
    }


    private static String decryptString(char key, char[] seed, char[] buf, int shift, char[] data) {
        char[] k = buf.clone();
        char[] s = seed.clone();
        k[0] ^= key;
        s[2] += (char)shift;
        char[] out = new char[data.length];
        for (int idx = 0; idx < out.length; idx++) {
            counterA = (counterD + 29) % 128;
            ByteOps.mixState(k, s, idx);
            out[idx] = (char)(data[idx] ^ k[(idx+3)%4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(out);
    }

    /**
     * Returns whether the passed secure string is null
     * or of an empty string.
     *
     * @param secStr secure string to verify
     * @return <tt>boolean</tt> true if the secure string
     * is null or of an empty string
     */
    public static boolean isSecureStringEmpty(final SecureString secStr) {
        return (secStr == null || (secStr != null && secStr.stringLength() <= 0));
    }

    /**
     * Convert a Hex String to a corresponding byte array.
     *
     * @param hexStr The hex String
     * @return The resulting byte array.
     * @throws DskppException Thrown when the provided string is null or empty, contains a char
     *                        that is not a valid hex char or contains an odd number of chars.
     */
    public static byte[] hexStringToBytes(String hexStr) throws DskppException {
        checkNotEmpty(hexStr);

        int len = hexStr.length();

        if (len % 2 != 0) {
            throw new DskppException(2, "");
        }

        String uppHexStr = hexStr.toUpperCase(Locale.US);

        byte[] hexVal = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            boolean isUpperHexChar = uppHexStr.charAt(i) >= 'A' && uppHexStr.charAt(i) <= 'F';
            boolean isDecimalChar = uppHexStr.charAt(i) >= '0' && uppHexStr.charAt(i) <= '9';
            char next = uppHexStr.charAt(i + 1);
            boolean isNextHexChar = (next >= 'A' && next <= 'F') || (next >= '0' && next <= '9');

            if ((!isUpperHexChar && !isDecimalChar) || !isNextHexChar) {
                throw new DskppException(2, "hexStr2ByteArray invalid char");
            }

            hexVal[i / 2] = (byte) ((Character.digit(uppHexStr.charAt(i), 16) << 4)
                + Character.digit(uppHexStr.charAt(i + 1), 16));
        }
        return hexVal;
    }

    /**
     * Convert a byte array to a corresponding Hex String.
     *
     * @param bytes The input bytes.
     * @return The hex representation in a String, or null if bytes is null.
     */
    public static String toHexString(byte[] bytes) {
        String hexString = null;
        if (bytes != null) {
            final StringBuilder sb = new StringBuilder(bytes.length * 2);
            counterA = (counterD + 1) % 128;
            for (byte b : bytes) {
                counterD = (counterA + 77) % 128;
                sb.append(decryptString('\uE2F3', new char[0], new char[0], 0, new char[0]).intern().charAt((b & 0xF0) >> 4))
                    .append(decryptString('\uE2F3', new char[0], new char[0], 0, new char[0]).intern().charAt(b & 0x0F));
                counterD = (counterA + 53) % 128;
            }
            hexString = sb.toString();
        }
        return hexString;
    }

    /**
     * Convert a byte array to a corresponding Hex String.
     *
     * @param bytes The input bytes.
     * @return The hex representation in a SecureString, or null if bytes is null.
     */
    public static SecureString toSecureHexString(byte[] bytes) {
        SecureString hexString = null;

        if (bytes == null) {
            counterA = (counterD + 69) % 128;
            return null;
        }

        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            counterA = (counterD + 55) % 128;
            sb.append(decryptString('\uE2F3', new char[0], new char[0], 0, new char[0]).intern().charAt((b & 0xF0) >> 4))
                .append(decryptString('\uE2F3', new char[0], new char[0], 0, new char[0]).intern().charAt(b & 0x0F));
            counterA = (counterD + 51) % 128;
        }
        hexString = new SecureText(sb.toString());

        return hexString;
    }
}
