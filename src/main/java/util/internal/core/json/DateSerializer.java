/*
 * Writes a Date as a JSON number of epoch milliseconds, the form DateDeserializer reads back.
 */
package util.internal.core.json;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonPrimitive;

public class DateSerializer implements JsonSerializer<Date> {

	public JsonElement serialize(Date date, Type type, JsonSerializationContext ctx) {
		// A null date gives a null element; the epoch itself is written as 0.
		return date == null ? null : new JsonPrimitive(Long.valueOf(date.getTime()));
	}
}
