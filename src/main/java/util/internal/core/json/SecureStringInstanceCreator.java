package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.lang.reflect.Type;

import util.json.mapper.h;
import util.checks.SecureText;

public class SecureStringInstanceCreator implements h {
    public SecureStringInstanceCreator() {
    }

    @Override
    public Object c(Type type) {
        return createEmpty(type);
    }

    public SecureString createEmpty(Type type) {
        SecureString empty = new SecureText(new byte[0], false);
        return empty;
    }
}
