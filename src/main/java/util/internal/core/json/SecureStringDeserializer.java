/*
 * Reads a JSON string into a SecureText and passes along a second string built by decipher.
 * Decipher maps each input element, in reverse order, through a static char table and subtracts a
 * fixed shift. Static flags pick its input: bytes first, then chars, then an int array.
 */
package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import util.checks.SecureText;

public class SecureStringDeserializer implements JsonDeserializer<SecureString> {
	private static int shift;
	private static boolean useChars;
	private static char[] table;
	private static int flowState;
	private static int flowSeed;
	private static boolean useBytes;

	public SecureStringDeserializer() {
	}

	// Decodes an obfuscated string constant by reverse lookup in the char table.
	private static String decipher(char[] chars, int[] indices, int offset, byte[] bytes) {
		char[] lookup = table;
		int delta = shift;
		// initFields sets useBytes to true and nothing else changes it, so this branch is taken.
		if (useBytes) {
			flowState = (flowSeed + 51) % 128;
			int length = bytes.length;
			char[] out = new char[length];
			flowState = (flowSeed + 117) % 128;
			for (int i = 0; i < length; i++) {
				flowSeed = (flowState + 37) % 128;
				// With offset 127 and shift 262, out[0] is table[bytes[length-1] + 127] - 262; a
				// byte of -127 reads table[0].
				out[i] = (char) (lookup[bytes[length - 1 - i] + offset] - delta);
				flowSeed = (flowState + 57) % 128;
			}
			return new String(out);
		}
		if (useChars) {
			int length = chars.length;
			char[] out = new char[length];
			flowState = (flowSeed + 113) % 128;
			for (int i = 0; i < length; i++) {
				out[i] = (char) (lookup[chars[length - 1 - i] - offset] - delta);
			}
			return new String(out);
		}
		int length = indices.length;
		char[] out = new char[length];
		flowState = (flowSeed + 103) % 128;
		for (int i = 0; i < length; i++) {
			out[i] = (char) (lookup[indices[length - 1 - i] - offset] - delta);
			flowSeed = (flowState + 63) % 128;
		}
		return new String(out);
	}

	static void initFields() {
		useBytes = true;
		shift = 262;
		table = new char[]{};
		useChars = true;
	}

	static {
		initFields();
		flowState = 0;
		flowSeed = 1;
	}

	public SecureString deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
		String text = element.getAsJsonPrimitive().getAsString();
		// The deciphered string is interned and passed to SecureText along with the JSON text.
		String var10000 = decipher(null, null, 127, new byte[]{});
		String var5 = var10000.intern();
		return new SecureText(text, var5);
	}
}
