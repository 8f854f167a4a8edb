/*
 * Converts between bytes and hexadecimal and packs an int into bytes. fromHex parses two digits
 * per byte, while toHexBytes, toHexChars and toHexString write each byte as its high nibble's
 * digit, then its low nibble's digit. hexEncodeText encodes a String with a charset named through
 * decode, hex-encodes those bytes and wipes both buffers before returning. decode turns the chars
 * it is given into message and charset names, using a static key set in the static initializer.
 */
package util.hex;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import util.checks.ByteStrings;
import util.mobile.core.cipher.CharCipher;

public final class Hex {

    private static long stringKey;
    private static int branchCounter, branchSeed;

    static {
        initKey();
        branchCounter = 0;
        branchSeed = 1;
    }

    /** Decodes an obfuscated string; the first four chars mask the rest and are dropped. */
    private static String decode(char[] encoded) {
        // Output of CharCipher.decrypt is masked further below; positions 0 to 3 supply the
        // per-char XOR masks and are dropped from the result.
        encoded = CharCipher.decrypt(stringKey, encoded);
        int step = branchSeed + 85;
        {
            branchCounter = step % 128;

            for (int index = 4; index < encoded.length; index++) {
                encoded[index] = (char) (encoded[index] ^ encoded[index % 4] ^ ((index - 4) * stringKey));
                step = branchCounter + 71;
                branchSeed = step % 128;
            }
        }

        return new String(encoded, 4, encoded.length - 4);
    }

    static void initKey() {
        stringKey = -8631633213585270589L;
    }

    public static byte[] intToBytes(int value) {
        // ByteBuffer is big-endian by default, so 258 becomes {0, 0, 1, 2}.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * Converts a hex string to bytes, two hex digits per byte.
     * 
     * @param hex
     *            the hex string, of even length
     * @return the decoded bytes
     */
    public static byte[] fromHex(String hex) {

        int hexLen = hex.length();
        // An odd length cannot split into pairs. For example, "abc" throws here before any
        // parsing.
        if (hexLen % 2 != 0) {
            throw new IllegalArgumentException(decode(new char[] {}).intern());
        }

        byte[] bytes = new byte[hexLen / 2];

        int step = branchSeed + 41;
        branchCounter = step % 128;
        {
            // Both branches parse the same pairs, so the result does not depend on which one runs.
            if (step % 2 == 0) {

                for (int index = 0; index < (hexLen / 2); index++) {
                    branchCounter = (branchSeed + 69) % 128;
                    // Each pair is read as base 16 and narrowed to a byte, so "0aFF" gives {10,
                    // -1}. parseInt accepts either case, and a non-hex pair throws
                    // NumberFormatException.
                    bytes[index] = (byte) Integer.parseInt(hex.substring(index * 2, index * 2 + 2), 16);
                }
            } else {

                for (int index = 0; index < hexLen / 2; index++) {
                    if (index > 0) {
                        branchCounter = (branchSeed + 69) % 128;
                    }
                    bytes[index] = (byte) Integer.parseInt(hex.substring(index * 2, index * 2 + 2), 16);
                }
            }
        }
        return bytes;
    }

    /** Encodes bytes as ASCII hex digits, two per byte. */
    public static byte[] toHexBytes(byte[] data) {

        // Each byte yields exactly two output bytes. A null array throws NullPointerException
        // here, and an empty array gives an empty result.
        byte[] hex = new byte[data.length * 2];

        for (int i = 0; i < data.length; i++) {

            byte[] hexChars = new byte[] { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42,
                    0x43, 0x44, 0x45, 0x46 };

            // For 0xA5, the mask and shift give index 10 for the first digit and index 5 for the
            // second.
            hex[2 * i] = hexChars[(data[i] & 0xF0) >> 4];
            hex[2 * i + 1] = hexChars[data[i] & 0x0F];
        }

        return hex;
    }

    private static final char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static char[] toHexChars(byte[] data) {

        char[] hex = null;

        // Unlike toHexBytes and toHexString, null input returns null instead of throwing.
        if (data != null) {

            hex = new char[data.length * 2];

            for (int i = 0; i < data.length; i++) {

                hex[2 * i] = hexDigit[(data[i] & 0xF0) >> 4];
                hex[2 * i + 1] = hexDigit[data[i] & 0x0F];
            }
        }

        return hex;
    }

    public static String hexEncodeText(String text)
            throws UnsupportedEncodingException {

        byte[] textBytes = null;
        byte[] hexBytes = null;

        try {
            // The charset name comes from decode, and an unknown name raises
            // UnsupportedEncodingException to the caller.
            textBytes = text.getBytes(decode(new char[] {}).intern());

            hexBytes = toHexBytes(textBytes);

            return new String(hexBytes,
                    decode(new char[] {})
                            .intern());

        } finally {

            // The finally block runs after the returned String is built, so wiping both arrays
            // does not affect the result. Either array can still be null if an earlier step
            // failed.
            ByteStrings.clearBytes(textBytes);
            ByteStrings.clearBytes(hexBytes);
        }
    }

    /** byte array to string. */
    public static String toHexString(byte[] data) {

        // Each byte adds two uppercase digits; a null array throws NullPointerException at the
        // loop bound.
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < data.length; i++) {

            char hexDigit0 = hexDigit[(data[i] & 0xF0) >> 4];
            char hexDigit1 = hexDigit[data[i] & 0x0F];

            buffer.append(hexDigit0);
            buffer.append(hexDigit1);
        }

        return buffer.toString();
    }
}
