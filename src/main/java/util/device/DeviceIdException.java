/*
 * Runtime exception for device-ID failures, pairing a fixed base code of 1002 with a caller-chosen
 * detail code and passing the message and cause to IdpRuntimeException.
 */
package util.device;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

public class DeviceIdException extends IdpRuntimeException {
    private int baseCode;

    private int detailCode;

    public DeviceIdException(
            int detailCode,
            String detailMessage,
            Throwable cause)        {

        super(detailMessage, cause);

        this.baseCode = 1002;
        this.detailCode = detailCode;
    }


    public int getDetailCode() {
        return this.detailCode;
    }
}
