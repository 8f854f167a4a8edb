package util.checks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.hex.Hex;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * byte[], char[] and String operations.
 */
public final class ByteStrings {

    private static char[] charTable;
    private static int rotCounter;
    private static int rotState;
    static {
        ByteStrings.initTable();
        ByteStrings.rotCounter = 0;
        ByteStrings.rotState = 1;
    }

    /**
     * Decodes a string stored in the character table.
     *
     * @param params  offset, length, value to subtract and rotation
     * @param flags   per-character flags for the differential step, or null to skip it
     * @param reverse whether the characters are reversed
     * @return decoded string
     */
    private static String decodeString(int[] params, byte[] flags, boolean reverse) {
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] table = ByteStrings.charTable;
        char[] source = new char[length];
        System.arraycopy(table, offset, source, 0, length);
        char[] decoded;
        if (flags != null) {
            ByteStrings.rotState = (ByteStrings.rotCounter + 79) % 128;
            decoded = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                ByteStrings.rotCounter = (ByteStrings.rotState + 91) % 128;
                if (flags[i] == 1) {
                    ByteStrings.rotState = (ByteStrings.rotCounter + 23) % 128;
                    decoded[i] = (char) ((source[i] << 1) + 1 - previous);
                    ByteStrings.rotState = (ByteStrings.rotCounter + 115) % 128;
                } else {
                    decoded[i] = (char) ((source[i] << 1) - previous);
                }
                previous = decoded[i];
                ByteStrings.rotState = (ByteStrings.rotCounter + 19) % 128;
            }
        } else {
            decoded = source;
        }
        if (rotation > 0) {
            ByteStrings.rotState = (ByteStrings.rotCounter + 73) % 128;
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }
        char[] result;
        if (reverse) {
            ByteStrings.rotCounter = (ByteStrings.rotState + 39) % 128;
            result = new char[length];
            ByteStrings.rotState = (ByteStrings.rotCounter + 83) % 128;
            for (int i = 0; i < length; i++) {
                result[i] = decoded[length - i - 1];
                ByteStrings.rotState = (ByteStrings.rotCounter + 9) % 128;
            }
            ByteStrings.rotCounter = (ByteStrings.rotState + 113) % 128;
        } else {
            result = decoded;
        }
        if (shift > 0) {
            ByteStrings.rotState = (ByteStrings.rotCounter + 107) % 128;
            for (int i = 0; i < length; i++) {
                result[i] -= shift;
            }
        }
        return new String(result);
    }

    /**
     * Clears each byte array passed in.
     *
     * @param list list of arrays to clear
     */
    public static void clearAll(byte[]... list) {
        for (byte[] array : list) {
            clearBytes(array);
        }
    }

    /**
     * Makes a byte copy of a character range from a character array.
     *
     * @param chars array to copy character from
     * @param first first offset
     * @param last  last offset
     * @return subarray of char[]
     */
    public static char[] copyCharRange(char[] chars, int first, int last) {
        if ((chars == null) || (first < 0) || (last < 0) || (last > chars.length)) {
            throw new IllegalArgumentException();
        }
        int length = last - first;
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        char[] result = new char[length];
        System.arraycopy(chars, first, result, 0, length);
        return result;
    }

    /**
     * Provides a Java stacktrace from an Exception, including its causes.
     *
     * @param e Exception instance
     * @return trace from the exception, or null if no exception is given
     */
    public static String stackTraceOf(Exception e) {
        if (e != null) {
            String string = new String();
            ByteStrings.rotState = (ByteStrings.rotCounter + 33) % 128;
            Throwable cause = e;
            while (cause != null) {
                StringWriter stringWriter = new StringWriter();
                cause.printStackTrace(new PrintWriter(stringWriter));
                cause = cause.getCause();
                if (cause == null) {
                    string = string.concat(decodeString(new int[]{}, null, true).intern());
                    ByteStrings.rotCounter = (ByteStrings.rotState + 1) % 128;
                } else {
                    string = string.concat(decodeString(new int[]{}, new byte[]{}, true).intern());
                    ByteStrings.rotCounter = (ByteStrings.rotState + 27) % 128;
                    if (ByteStrings.rotCounter % 2 != 0) {
                        string = string.concat(stringWriter.toString());
                        continue;
                    }
                }
                string = string.concat(stringWriter.toString());
                ByteStrings.rotCounter = (ByteStrings.rotState + 17) % 128;
            }
            return string;
        }
        return null;
    }

    /**
     * Clears all byte array values from a map.
     *
     * @param map containing byte array values
     */
    public static void clearMapValues(Map<?, byte[]> map) {
        if (map != null) {
            for (Map.Entry<?, byte[]> entry : map.entrySet()) {
                clearBytes(entry.getValue());
            }
        }
    }

    /**
     * Consumes a character array by filling it with '0' characters.
     *
     * @param array character array to be overwritten
     */
    public static void clearChars(char[] array) {
        if (array != null) {
            Arrays.fill(array, '0');
        }
    }

    /**
     * Makes a byte copy of a byte range from a byte array.
     *
     * @param b     the byte array to be copied.
     * @param first the starting point of the copy.
     * @param last  the end point in the array to be copied.
     * @return the sub-array copied.
     */
    public static byte[] copyByteRange(byte[] b, int first, int last) {
        if ((b == null) || (first < 0) || (last < 0) || (last > b.length)) {
            throw new IllegalArgumentException();
        }
        int length = last - first;
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        byte[] result = new byte[length];
        System.arraycopy(b, first, result, 0, length);
        return result;
    }

    /**
     * Decodes a String containing Base64 data into a byte[].
     *
     * @param base64String base 64 encoded string to decode
     * @param encoding     the character encoding, or null for the platform default
     * @return array of (clear-text) bytes
     * @throws UnsupportedEncodingException If the named encoding is not supported or the data is not valid Base64
     */
    public static SecureByteArray decodeBase64(String base64String, String encoding)
            throws UnsupportedEncodingException {
        byte[] bytes;
        if (encoding == null) {
            ByteStrings.rotCounter = (ByteStrings.rotState + 13) % 128;
            try {
                bytes = Base64.decode(base64String.getBytes(), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                throw new UnsupportedEncodingException(decodeString(new int[]{}, new byte[]{}, false).intern());
            }
        } else {
            try {
                bytes = Base64.decode(base64String.getBytes(encoding), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                throw new UnsupportedEncodingException(decodeString(new int[]{}, new byte[]{}, false).intern());
            }
        }
        SecureByteArray secureBytes = new SecureBytes(bytes, true);
        return secureBytes;
    }

    /**
     * Encodes a byte[] into a base 64 string.
     *
     * @param secret secure bytes to encode
     * @return base 64 encoded string
     */
    public static String encodeBase64(SecureByteArray secret) {
        byte[] bytes = Base64.encode(secret.toByteArray(), Base64.DEFAULT);
        String result = new String(bytes);
        clearBytes(bytes);
        return result;
    }

    /**
     * Converts a unix (Linux) timestamp (seconds from 1970) into a date.
     *
     * @param seconds seconds since 1970
     * @return corresponding java Date
     */
    public static Date fromUnixSeconds(long seconds) {
        return new Date(seconds * 1000L);
    }

    /**
     * Iterates over an array and verifies that each element is non null. The first non-conforming element stops the
     * iteration with an {@code IllegalArgumentException}.
     *
     * @param array array of objects to verify
     */
    public static void requireAllNonNull(Object... array) {
        ByteStrings.rotCounter = (ByteStrings.rotState + 25) % 128;
        for (int i = 0; i < array.length; ++i) {
            requireNotNull(array[i], decodeString(new int[]{}, new byte[]{}, true).intern());
        }
    }

    /**
     * Verifies that the Android network state is something other than disconnected.
     *
     * @return true if the network is currently connected, false otherwise
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean result = (networkInfo != null) && networkInfo.isConnected();
        return result;
    }

    /**
     * Converts a string of hexadecimal digits to bytes. If the given string is of odd length, a prefix is prepended
     * before conversion.
     *
     * @param hex string of hex digits
     * @return array of bytes
     */
    public static byte[] toBytes(String hex) {
        byte[] result;
        if (hex.length() % 2 != 0) {
            result = Hex.fromHex(decodeString(new int[]{}, new byte[]{}, true).intern() + hex);
        } else {
            result = Hex.fromHex(hex);
        }
        return result;
    }

    static void initTable() {
        charTable = new char[]{};
    }

    /**
     * Verifies the given object is non-null or throws the given message as an {@code IllegalArgumentException}.
     *
     * @param object  to verify non-null
     * @param message message for throwing an {@code IllegalArgumentException}
     */
    public static void requireNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Consumes a byte array by filling it with ZEROs.
     *
     * @param array byte array to be overwritten
     */
    public static void clearBytes(byte[] array) {
        if (array != null) {
            Arrays.fill(array, (byte) 0);
        }
    }

    /**
     * Verifies that an array object is non-null.
     *
     * @param array to verify non-null
     */
    public static void requireNonNullArray(Object[] array) {
        if (array == null) {
            throw new IllegalArgumentException(decodeString(new int[]{}, new byte[]{}, true).intern());
        }
    }

    /**
     * Verifications if a string is a valid Base64 representation.
     *
     * @param base64String string to verify
     * @return true if the string is a valid Base64 representation, false otherwise
     */
    public static boolean isBase64(String base64String) {
        char[] characters = base64String.toCharArray();
        boolean result = false;
        int length = base64String.length();
        int validCharacters = 0;
        for (int i = 0; i < length; i++) {
            String base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
            if (base64Chars.indexOf(characters[i]) != -1) {
                ++validCharacters;
            } else {
                if ((characters[i] == '\n') || (characters[i] == '\r')) {
                    continue;
                }
                return result;
            }
        }
        result = validCharacters % 4 == 0;
        return result;
    }

    /**
     * Fills a byte array with the decimal digits of the given value.
     *
     * @param value     to transform
     * @param numDigits number of digits to produce
     * @return array of digit characters
     */
    public static byte[] toDigits(long value, int numDigits) {
        byte[] result = new byte[numDigits];
        long[] digits = new long[]{};
        if ((numDigits + 1) > digits.length) {
            throw new IllegalArgumentException(decodeString(new int[]{}, new byte[]{}, false).intern());
        }
        long currentValue = value % digits[numDigits];
        for (int i = numDigits - 1; i >= 0; i--) {
            long index = i;
            int divisor = (int) (currentValue / digits[(int) index]);
            long nextPosition = numDigits - 1 - i;
            result[(int) nextPosition] = (byte) ('0' + divisor);
            long index2 = i;
            currentValue -= divisor * digits[(int) index2];
        }
        return result;
    }

    /**
     * Converts a short into a byte array in big-endian order.
     *
     * @param value to convert
     * @return byte array containing the short
     */
    public static byte[] shortToBytes(short value) {
        return ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(value).array();
    }

    /**
     * Verifies that a string is non-empty.
     *
     * @param string  string to verify
     * @param message thrown as an <code>IllegalArgumentException</code>, if the <code>string</code> argument is
     *                <code>null</code> or empty
     */
    public static void requireNonEmpty(String string, String message) {
        if ((string == null) || (string.length() <= 0)) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Verifies that a all strings passed are non empty.
     *
     * @param array strings to verify.
     */
    public static void requireAllNonEmpty(String... array) {
        for (int i = 0; i < array.length; ++i) {
            ByteStrings.rotCounter = (ByteStrings.rotState + 9) % 128;
            requireNonEmpty(array[i], decodeString(new int[]{}, new byte[]{}, true).intern());
            ByteStrings.rotState = (ByteStrings.rotCounter + 119) % 128;
        }
    }

    /**
     * Converts a long into a byte array in big-endian order.
     *
     * @param value to convert
     * @return byte array containing the long
     */
    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(value).array();
    }
}
