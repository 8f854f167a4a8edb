/*
 * Decodes a Base64 auto-enroll message and pulls out three field values, each of which follows its
 * own marker string in the text. The marker strings come from decodeBlocks, which unpacks int
 * pairs into chars and passes them through BlockCipher.process using a copy of key. The static
 * initializer calls initKey, so key is set before any marker is built. parseFields strips trailing
 * zero bytes, then asks getAutoEnrollField for each marker in turn and returns the three values in
 * that order.
 */
package util.autoenroll.encoding;

import android.util.Base64;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.ArrayList;

import util.checks.SecureText;
import util.autoenroll.core.crypto.BlockCipher;

public class AutoEnrollCodec {
    /**
     * decodeBlocks clones this array for each call, so anything BlockCipher.process writes to its
     * round keys stays in the copy.
     */
    private static int[] key;
    private static int state;
    private static int counter;

    static {
        initKey();
        state = 0;
        counter = 1;
    }

    /**
     * Each int holds two 16-bit chars, high half first, so words must have an even length and
     * yields twice as many chars; for words w0,w1 the block is {w0>>>16, low 16 of w0, w1>>>16,
     * low 16 of w1}.
     */
    private static String decodeBlocks(int[] words, int length) {
        char[] block = new char[4];
        char[] chars = new char[words.length << 1];
        int[] roundKeys = (int[]) key.clone();
        state = (counter + 25) % 128;
        int codeAt = 0;
        // each pair of words holds four chars
        while (codeAt < words.length) {
            block[0] = (char) (words[codeAt] >>> 16);
            block[1] = (char) words[codeAt];
            block[2] = (char) (words[codeAt + 1] >>> 16);
            block[3] = (char) words[codeAt + 1];
            // The result is read back from block, so process works on the array in place.
            BlockCipher.process(block, roundKeys, false);
            chars[codeAt << 1] = block[0];
            chars[(codeAt << 1) + 1] = block[1];
            chars[(codeAt << 1) + 2] = block[2];
            chars[(codeAt << 1) + 3] = block[3];
            codeAt += 2;
        }
        // length cuts off any padding chars the last block carries.
        return new String(chars, 0, length);
    }

    /**
     * Returns the text that follows {@code field} in {@code message}, up to the
     * nearest of the other two field markers or the end of the message.
     */
    static SecureString getAutoEnrollField(String message, String field) {
        // Every rejected or unmatched input ends in this null.
        SecureText ret = null;
        Logger.log(false, "MPBase64Util", "getAutoEnrollField, " + field);
        if (message == null) {
            Logger.log(true, "MPBase64Util", "getAutoEnrollField, " + field + ": INVALID PARAMETER");
            return ret;
        }
        state = (counter + 123) % 128;
        if (message.length() == 0 || field == null || field.length() == 0) {
            Logger.log(true, "MPBase64Util", "getAutoEnrollField, " + field + ": INVALID PARAMETER");
            return ret;
        }
        state = (counter + 7) % 128;
        // A field as long as the whole message leaves no room for a value after it.
        if (field.length() == message.length()) {
            Logger.log(true, "MPBase64Util", "getAutoEnrollField, " + field + ": INVALID PARAMETER");
            return ret;
        }
        int valueStart = message.indexOf(field);
        if (valueStart == -1) {
            state = (counter + 57) % 128;
            return ret;
        }
        // The value starts right after the first occurrence of the marker.
        valueStart += field.length();
        String nextField;
        String otherField;
        boolean trackMissing = true;
        // Here the marker is matched ignoring case, but indexOf above and lastIndexOf below match
        // exact case.
        if (decodeBlocks(new int[]{}, 14).intern().equalsIgnoreCase(field)) {
            nextField = decodeBlocks(new int[]{}, 7).intern();
            otherField = decodeBlocks(new int[]{}, 11).intern();
        } else if (decodeBlocks(new int[]{}, 7).intern().equalsIgnoreCase(field)) {
            nextField = decodeBlocks(new int[]{}, 14).intern();
            otherField = decodeBlocks(new int[]{}, 11).intern();
            state = (counter + 93) % 128;
            trackMissing = (state % 2) == 0;
        } else if (decodeBlocks(new int[]{}, 11).intern().equalsIgnoreCase(field)) {
            state = (counter + 117) % 128;
            nextField = decodeBlocks(new int[]{}, 14).intern();
            otherField = decodeBlocks(new int[]{}, 7).intern();
        } else {
            Logger.log(true, "MPBase64Util", "getAutoEnrollField 3, " + field + ": INVALID PARAMETER");
            return ret;
        }
        // The last occurrence of the next marker is used as the candidate end.
        int valueEnd = message.lastIndexOf(nextField);
        boolean viaSecondCheck = true;
        if (valueEnd < 0) {
            if (trackMissing) {
                counter = (state + 111) % 128;
            }
            valueEnd = message.length();
            counter = (state + 51) % 128;
        } else {
            state = (counter + 33) % 128;
            viaSecondCheck = (state % 2) == 0;
        }
        // a marker before the value start does not end the value
        if (valueEnd <= valueStart) {
            if (viaSecondCheck) {
                counter = (state + 13) % 128;
            }
            if (!viaSecondCheck || (counter % 2) != 0) {
                counter = (state + 59) % 128;
            }
            valueEnd = message.length();
        }
        // The other marker is treated the same way, falling back to the message end when it is
        // absent or lies before the value.
        int otherEnd = message.lastIndexOf(otherField);
        if (otherEnd < 0) {
            otherEnd = message.length();
            counter = (state + 43) % 128;
        } else {
            state = (counter + 3) % 128;
        }
        if (otherEnd <= valueStart) {
            otherEnd = message.length();
        } else {
            counter = (state + 39) % 128;
        }
        // the value ends at whichever marker comes first
        if (valueEnd >= otherEnd) {
            valueEnd = otherEnd;
        }
        // The substring is wrapped in a SecureText and returned as a SecureString.
        return new SecureText(message.substring(valueStart, valueEnd).replaceAll("", ""));
    }

    /**
     * Replaces key with a new array that decodeBlocks then reads.
     */
    static void initKey() {
        key = new int[]{};
    }

    /**
     * Returns null on null input, on a null decode result, or when any of the three fields is
     * missing.
     */
    public static ArrayList<SecureString> parseFields(String text) {
        if (text == null) {
            return null;
        }
        // Flag 0 is Base64.DEFAULT; malformed input makes Android's decoder throw
        // IllegalArgumentException.
        byte[] barray = Base64.decode(text, 0);
        if (barray == null) {
            state = (counter + 51) % 128;
            return null;
        }
        int length = barray.length;
        byte[] payload;
        // drop up to two trailing zero bytes
        if (length > 2 && barray[barray.length - 1] == 0) {
            int payloadLength = length - 1;
            if (barray[barray.length - 2] == 0) {
                counter = (state + 41) % 128;
                payloadLength--;
                if ((counter % 2) != 0) {
                    state = (counter + 75) % 128;
                }
            }
            payload = new byte[payloadLength];
            System.arraycopy(barray, 0, payload, 0, payloadLength);
        } else {
            payload = barray;
        }
        // Uses the platform default charset.
        String message = new String(payload);
        // Each field is searched for in the whole message, not in what is left after the previous
        // one.
        SecureString firstValue = getAutoEnrollField(message, decodeBlocks(new int[]{}, 14).intern());
        if (firstValue == null) {
            state = (counter + 75) % 128;
            return null;
        }
        SecureString secondValue = getAutoEnrollField(message, decodeBlocks(new int[]{}, 7).intern());
        if (secondValue == null) {
            return null;
        }
        SecureString thirdValue = getAutoEnrollField(message, decodeBlocks(new int[]{}, 11).intern());
        if (thirdValue == null) {
            state = (counter + 41) % 128;
            return null;
        }
        // Values are stored at fixed indexes 0 to 2 in marker order.
        ArrayList<SecureString> retVal = new ArrayList<>();
        retVal.add(0, firstValue);
        retVal.add(1, secondValue);
        retVal.add(2, thirdValue);
        return retVal;
    }
}
