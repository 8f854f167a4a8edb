/*
 * Writes a SecureByteArray as a base64 JSON string via ByteStrings.encodeBase64, matching what
 * SecureByteArrayDeserializer reads.
 */
package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonPrimitive;
import util.checks.ByteStrings;

public class SecureByteArraySerializer implements JsonSerializer<SecureByteArray> {

	public JsonElement serialize(SecureByteArray secureByteArray, Type type, JsonSerializationContext ctx) {
		// A null value gives a null element without calling the encoder.
		return secureByteArray == null ? null : new JsonPrimitive(ByteStrings.encodeBase64(secureByteArray));
	}
}
