/*
 * Gives Gson an empty SecureBytes, over a zero-length byte array with the flag true, when it must
 * create a SecureByteArray itself.
 */
package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.lang.reflect.Type;

import com.google.gson.InstanceCreator;
import util.checks.SecureBytes;

public class SecureByteArrayInstanceCreator implements InstanceCreator<SecureByteArray> {
	public SecureByteArrayInstanceCreator() {
	}
	public SecureByteArray createInstance(Type type) {
		SecureByteArray empty = new SecureBytes(new byte[0], true);
		return empty;
	}
}
