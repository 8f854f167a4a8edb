package util.runtime;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Runtime exception built from a message and its arguments.
 */
public class RuntimeFailure extends IdpRuntimeException {

    public RuntimeFailure(String format, Object... args) {
        super(format, args);
    }

}
