/*
 * Holds a registration outcome: either an error, or a payload whose bytes, when present, are read
 * as the client id.
 */
package util.oob.registration;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationResponse;

import util.model.Messages.Payload;
import util.oob.OobResponse2;

public class RegistrationResponse extends OobResponse2 implements OobRegistrationResponse {
    private final String clientId;

    /**
     * Only the exception's cause and message are kept, inside a new OobException; the passed
     * object itself is not stored.
     */
    public RegistrationResponse(Exception exception) {
        super(new OobException(exception.getCause(), exception.getMessage()));
        this.clientId = null;
    }

    public RegistrationResponse(Payload payload, String noReportReason) {
        super(payload, null, noReportReason);
        // Null payload bytes give a null client id. Otherwise the bytes are decoded with the
        // platform default charset.
        if (payload.bytes != null) {
            this.clientId = new String(payload.bytes);
        } else {
            this.clientId = null;
        }
    }

    @Override
    public String getClientId() {
        return this.clientId;
    }
}
