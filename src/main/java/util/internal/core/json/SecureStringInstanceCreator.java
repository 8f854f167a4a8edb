/*
 * Gives Gson an empty SecureText, over a zero-length byte array with the flag false, when it must
 * create a SecureString itself.
 */
package util.internal.core.json;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.lang.reflect.Type;

import com.google.gson.InstanceCreator;
import util.checks.SecureText;

public class SecureStringInstanceCreator implements InstanceCreator<SecureString> {
    public SecureStringInstanceCreator() {
    }
    public SecureString createInstance(Type type) {
        SecureString empty = new SecureText(new byte[0], false);
        return empty;
    }
}
