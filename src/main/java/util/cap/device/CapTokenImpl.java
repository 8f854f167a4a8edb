/*
 * Wraps a soft CAP token: its name, plus the TokenData record and TokenBuilder it was built with,
 * which the getters hand back as given. The user token id and the PIN change both work through
 * that same record.
 */
package util.cap.device;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.cap.CapToken;

import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.pin.PinCredential;
import util.sdk.internal.pin.PinManager;

/**
 * A stored soft CAP token: its name with the reader and writer of its record.
 */
public class CapTokenImpl implements CapToken {

    private final String name;
    private final TokenData tokenData;
    private final TokenBuilder tokenBuilder;
    private final int userTokenId;

    public CapTokenImpl(String name, TokenData tokenData, TokenBuilder tokenBuilder)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        this.name = name;
        this.tokenData = tokenData;
        this.tokenBuilder = tokenBuilder;
        // The sequence number is read once, here, so later changes to the record do not change
        // getUserTokenId.
        this.userTokenId = tokenData.getSequenceNumber();
    }

    public TokenData getTokenData() {
        return tokenData;
    }

    public TokenBuilder getTokenBuilder() {
        return tokenBuilder;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The key is unwrapped with the old PIN and stored wrapped under the new one.
     */
    @Override
    public void changePin(PinAuthInput oldPin, PinAuthInput newPin)
            throws PinRuleException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Both inputs must be PinCredential instances, or the cast throws ClassCastException
        // before any PIN work starts. The PinManager gets this token's own record and builder, so
        // the change applies to this token's key.
        new PinManager(tokenData, tokenBuilder).changePin(((PinCredential) oldPin).getCredential(),
                ((PinCredential) newPin).getCredential());
    }

    @Override
    public int getUserTokenId() {
        return userTokenId;
    }

    @Override
    public boolean isSoft() {
        return true;
    }
}
