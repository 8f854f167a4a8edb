package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import java.util.Date;

import util.json.mapper.g;
import util.json.mapper.i;

public final class GsonFactory {

	private static g gson;

	public static synchronized i getGson() {
		if (gson == null) {
			gson = new g().e();
			gson.a();

			gson.a(Date.class, new DateDeserializer());
			gson.a(Date.class, new DateSerializer());

			gson.a(SecureString.class, new SecureStringDeserializer());
			gson.a(SecureString.class, new SecureStringSerializer());
			gson.a(SecureString.class, new SecureStringInstanceCreator());

			gson.a(SecureByteArray.class, new SecureByteArrayDeserializer());
			gson.a(SecureByteArray.class, new SecureByteArraySerializer());
			gson.a(SecureByteArray.class, new SecureByteArrayInstanceCreator());

			gson.a(OobTransactionVerifyResponse.OobTransactionVerifyResponseValue.class, new VerifyResponseSerializer());
		}
		return gson.b();
	}
}
