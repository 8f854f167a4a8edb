package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.lang.reflect.Type;

import util.json.mapper.m;
import util.json.mapper.q;
import util.json.mapper.s;
import util.json.mapper.t;
import util.checks.ByteStrings;

public class SecureByteArraySerializer implements q {

	public m serialize(SecureByteArray secureByteArray, Type type, s ctx) {
		return secureByteArray == null ? null : new t(ByteStrings.encodeBase64(secureByteArray));
	}

	@Override
	public m e(Object value, Type type, s ctx) {
		return serialize((SecureByteArray) value, type, ctx);
	}
}
