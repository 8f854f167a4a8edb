package util.internal.core.json;

import java.lang.reflect.Type;
import java.util.Date;

import util.json.mapper.m;
import util.json.mapper.q;
import util.json.mapper.s;
import util.json.mapper.t;

public class DateSerializer implements q {

	public m serialize(Date date, Type type, s ctx) {
		return date == null ? null : new t(Long.valueOf(date.getTime()));
	}

	@Override
	public m e(Object value, Type type, s ctx) {
		return serialize((Date) value, type, ctx);
	}
}
