package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.lang.reflect.Type;

import util.json.mapper.m;
import util.json.mapper.q;
import util.json.mapper.s;
import util.json.mapper.t;

public class SecureStringSerializer implements q<SecureString> {
	public SecureStringSerializer() {
	}

	@Override
	public m e(SecureString secureString, Type type, s context) {
		return secureString == null?null:new t(secureString.toString());
	}
}
