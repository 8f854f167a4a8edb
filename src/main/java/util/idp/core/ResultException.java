/*
 * Unchecked exception that passes each constructor's arguments straight to IdpRuntimeException.
 */
package util.idp.core;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

public class ResultException extends IdpRuntimeException {

    public ResultException() {
        super();
    }

    public ResultException(String message) {
        super(message);
    }

    public ResultException(String message, Throwable cause) {
        // The superclass takes the cause first, so the arguments are swapped here.
        super(cause, message);
    }

}
