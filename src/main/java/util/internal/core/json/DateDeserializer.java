/*
 * Turns a JSON number into a Date by reading it as milliseconds since the epoch, reversing what
 * DateSerializer writes.
 */
package util.internal.core.json;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class DateDeserializer implements JsonDeserializer<Date> {

	public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
		// A JSON object or array here makes getAsJsonPrimitive throw; a value of 1000 gives one
		// second after the epoch.
		long data = element.getAsJsonPrimitive().getAsLong();
		return new Date(data);
	}
}
