package util.internal.core.json;

import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import java.lang.reflect.Type;

import util.json.mapper.m;
import util.json.mapper.q;
import util.json.mapper.s;
import util.json.mapper.t;

public class VerifyResponseSerializer implements q {
	public VerifyResponseSerializer() {
	}

	public m serialize(OobTransactionVerifyResponse.OobTransactionVerifyResponseValue value, Type type, s context) {
		return new t(Boolean.valueOf(value == OobTransactionVerifyResponse.OobTransactionVerifyResponseValue.ACCEPTED));
	}

	@Override
	public m e(Object value, Type type, s context) {
		return serialize((OobTransactionVerifyResponse.OobTransactionVerifyResponseValue) value, type, context);
	}
}
