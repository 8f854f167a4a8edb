package util.vic;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.vic.VicToken;

import util.cap.device.CapTokenImpl;
import util.credential.TokenBuilder;
import util.credential.TokenData;

/**
 * A stored soft VIC token. Its record is of the CAP scheme (version 1) with the VIC capability bit set, so it
 * is read, named and re-keyed as a CAP token is.
 */
public class VicTokenImpl extends CapTokenImpl implements VicToken {

    public VicTokenImpl(String name, TokenData tokenData, TokenBuilder tokenBuilder)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        super(name, tokenData, tokenBuilder);
    }
}
