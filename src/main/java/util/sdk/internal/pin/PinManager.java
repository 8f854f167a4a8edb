package util.sdk.internal.pin;

import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;

import util.checks.ByteStrings;
import util.checks.SecureString2;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.hex.Hex;
import util.pin.PinCredential;
import util.pin.PinRuleRegistry;
import util.pin.PinValidator;

/**
 * Changes the PIN of a soft token. The new PIN must keep the PIN rules of {@link PinRuleRegistry}.
 */
public class PinManager {

    private final TokenData tokenData;
    private final TokenBuilder tokenBuilder;

    /**
     * @param tokenData the token's data, to read its key
     * @param tokenBuilder the token's writer, to store the key again
     */
    public PinManager(TokenData tokenData, TokenBuilder tokenBuilder) {
        this.tokenData = tokenData;
        this.tokenBuilder = tokenBuilder;
    }

    /**
     * Changes the PIN of a token whose key is wrapped under the PIN: the key is unwrapped with the old PIN and
     * stored wrapped under the new one.
     *
     * @param oldPin the current PIN
     * @param newPin the new PIN
     * @throws PinRuleException when the new PIN breaks a rule; nothing is changed then
     */
    public void changePin(SecureString2 oldPin, SecureString2 newPin)
            throws PinRuleException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        SecureString oldText = oldPin.toBytes();
        SecureString newText = newPin.toBytes();
        byte[] oldBytes = null;
        byte[] newBytes = null;
        byte[] key = null;
        try {
            new PinValidator(PinRuleRegistry.getRules()).validatePin(oldText, newText);
            oldBytes = oldText.toByteArray();
            newBytes = newText.toByteArray();
            key = tokenData.getKeyBytes(oldBytes);
            tokenBuilder.setBytePair(newBytes, key);
        } finally {
            oldText.wipe();
            newText.wipe();
            ByteStrings.clearAll(oldBytes, newBytes, key);
        }
    }

    /**
     * Changes the PIN of a token in multi-mode, whose key is unlocked by a device key kept in the PIN store under
     * the token's UUID: that entry is encrypted again under the new PIN.
     *
     * @param oldPin the current PIN
     * @param newPin the new PIN
     * @throws PinRuleException when the new PIN breaks a rule; nothing is changed then
     */
    public void changeMultiAuthPin(PinCredential oldPin, PinCredential newPin)
            throws PinRuleException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] uuid = null;
        try {
            uuid = tokenData.getUuidBytes();
            oldPin.updatePin(Hex.toHexString(uuid), newPin.getCredential());
        } finally {
            ByteStrings.clearBytes(uuid);
        }
    }
}
