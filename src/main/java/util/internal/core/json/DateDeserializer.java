package util.internal.core.json;

import java.lang.reflect.Type;
import java.util.Date;

import util.json.mapper.f;
import util.json.mapper.k;
import util.json.mapper.m;
import util.json.mapper.p;

public class DateDeserializer implements k {

	public Date deserializeDate(m element, Type type, f marker) throws p {
		long data = element.o().d();
		return new Date(data);
	}

	@Override
	public Object c(m element, Type type, f marker) throws p {
		return deserializeDate(element, type, marker);
	}
}
