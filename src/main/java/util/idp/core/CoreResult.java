/*
 * Holds the outcome of an operation as a numeric code, a domain, a message, an optional exception
 * and a keyed map of extra details, all behind the IdpResult interface. Success and failure are
 * derived only from the code.
 */
package util.idp.core;

import com.welrotec.idp.mobile.core.IdpResult;

import java.util.Map;
import java.util.Set;

public class CoreResult implements IdpResult {

    private final int code;

    private final String message;

    private final int domain;

    private final Map<String, Object> userInfo;

    private final Exception exception;

    /**
     * Parameters come in the order code, domain, message, exception, userInfo, not the order the
     * fields are declared.
     */
    public CoreResult(int code, int domain, String message, Exception exception,
                      Map<String, Object> userInfo) {
        super();
        this.code = code;
        this.domain = domain;
        this.message = message;
        this.userInfo = userInfo;
        this.exception = exception;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public int getDomain() {
        return domain;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Object getUserInfo(String key) {
        // userInfo must be non-null, since the constructor does not check it; a null map makes
        // this and getUserInfoKeys throw NullPointerException.
        return userInfo.get(key);
    }

    @Override
    public Set<String> getUserInfoKeys() {
        return userInfo.keySet();
    }

    @Override
    public boolean isFailed() {
        // Exact negation: code 3 gives isSucceeded false, so isFailed true.
        return !isSucceeded();
    }

    // A result code of zero means success.
    @Override
    public boolean isSucceeded() {
        return code == 0;
    }

}
