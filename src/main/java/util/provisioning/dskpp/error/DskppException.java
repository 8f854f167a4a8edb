package util.provisioning.dskpp.error;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultDomain;

/**
 * A DSKPP provisioning failure: a malformed or unsupported message, value or policy.
 */
public class DskppException extends IdpException {

    public DskppException(int code, String message) {
        super(IdpResultDomain.IDP, code, "%s", message);
    }
}
