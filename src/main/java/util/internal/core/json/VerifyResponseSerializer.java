/*
 * Maps a verify response value to a JSON boolean that is true only for ACCEPTED and false for any
 * other value.
 */
package util.internal.core.json;

import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonPrimitive;

public class VerifyResponseSerializer implements JsonSerializer<OobTransactionVerifyResponse.OobTransactionVerifyResponseValue> {
	public VerifyResponseSerializer() {
	}

	public JsonElement serialize(OobTransactionVerifyResponse.OobTransactionVerifyResponseValue value, Type type, JsonSerializationContext context) {
		// If called with null, the comparison fails and false is written.
		return new JsonPrimitive(Boolean.valueOf(value == OobTransactionVerifyResponse.OobTransactionVerifyResponseValue.ACCEPTED));
	}
}
