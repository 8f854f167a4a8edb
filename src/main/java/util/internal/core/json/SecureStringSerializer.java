/*
 * Writes a SecureString as a plain JSON string from its toString, which the deserializer reads
 * back with getAsString.
 */
package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonPrimitive;

public class SecureStringSerializer implements JsonSerializer<SecureString> {
	public SecureStringSerializer() {
	}

	@Override
	public JsonElement serialize(SecureString secureString, Type type, JsonSerializationContext context) {
		// A null value becomes a null element.
		return secureString == null?null:new JsonPrimitive(secureString.toString());
	}
}
