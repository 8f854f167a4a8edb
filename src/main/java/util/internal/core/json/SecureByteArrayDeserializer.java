/*
 * Reads a JSON string as base64 into a SecureByteArray through ByteStrings.decodeBase64. The
 * second argument is made by the private decode helper on each call, and an unsupported encoding
 * becomes a JsonParseException.
 */
package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import util.internal.core.cipher.CharCipher;
import util.checks.ByteStrings;

public class SecureByteArrayDeserializer implements JsonDeserializer<SecureByteArray> {

    /**
     * Mask key for decode, set by initKey from the static initializer before any method runs.
     */
    private static long key;
    private static int flowState;
    private static int flowSeed;

    public SecureByteArrayDeserializer() {
    }

    // Decodes an obfuscated string constant; the first four chars seed the XOR mask.
    private static String decode(char[] input) {
        char[] chars = CharCipher.unscramble(key, input);
        // Chars 0 to 3 of the unscrambled input repeat as a mask, so output starts at index 4 and
        // is four chars shorter than the input.
        for (int i = 4; i < chars.length; i++) {
            flowState = (flowSeed + 27) % 128;
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * key);
        }
        return new String(chars, 4, chars.length - 4);
    }

    static void initKey() {
        key = 1036178844103234478L;
    }

    static {
        initKey();
        flowState = 0;
        flowSeed = 1;
    }
    public SecureByteArray deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        String value = element.getAsJsonPrimitive().getAsString();
        try {
            // The helper result is interned before use as the decoding argument.
            return ByteStrings.decodeBase64(value, decode(new char[]{}).intern());
        } catch (UnsupportedEncodingException ex) {
            // This wraps the checked exception in Gson's unchecked parse error, so the failure
            // comes out of fromJson.
            throw new JsonParseException(ex);
        }
    }
}
