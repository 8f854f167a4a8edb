package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.lang.reflect.Type;

import util.json.mapper.h;
import util.checks.SecureBytes;

public class SecureByteArrayInstanceCreator implements h {
	public SecureByteArrayInstanceCreator() {
	}

	@Override
	public Object c(Type type) {
		return createEmpty(type);
	}

	public SecureByteArray createEmpty(Type type) {
		SecureByteArray empty = new SecureBytes(new byte[0], true);
		return empty;
	}
}
