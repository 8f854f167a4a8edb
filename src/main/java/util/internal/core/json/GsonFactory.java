/*
 * Builds Gson from one shared builder. Dates, SecureString, SecureByteArray and the verify
 * response value each get custom adapters, and only @Expose fields are mapped.
 */
package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonFactory {

	/**
	 * Set up on the first getGson call and reused after that; the synchronized method guards it.
	 */
	private static GsonBuilder gson;

	public static synchronized Gson getGson() {
		if (gson == null) {
			// only fields marked @Expose are mapped; HTML characters are written as they are
			gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
			gson.disableHtmlEscaping();

			// Each registration adds its own adapter, so the serializer and deserializer for one
			// type both take effect.
			gson.registerTypeAdapter(Date.class, new DateDeserializer());
			gson.registerTypeAdapter(Date.class, new DateSerializer());

			gson.registerTypeAdapter(SecureString.class, new SecureStringDeserializer());
			gson.registerTypeAdapter(SecureString.class, new SecureStringSerializer());
			gson.registerTypeAdapter(SecureString.class, new SecureStringInstanceCreator());

			gson.registerTypeAdapter(SecureByteArray.class, new SecureByteArrayDeserializer());
			gson.registerTypeAdapter(SecureByteArray.class, new SecureByteArraySerializer());
			gson.registerTypeAdapter(SecureByteArray.class, new SecureByteArrayInstanceCreator());

			gson.registerTypeAdapter(OobTransactionVerifyResponse.OobTransactionVerifyResponseValue.class, new VerifyResponseSerializer());
		}
		// create() builds a new Gson on each call, all from the same builder settings.
		return gson.create();
	}
}
