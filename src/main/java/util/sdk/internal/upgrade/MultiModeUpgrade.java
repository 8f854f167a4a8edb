package util.sdk.internal.upgrade;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.util.SecureString;

import util.checks.ByteStrings;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.crypto.EncryptedKey;
import util.pin.PinCredential;
import util.random.SecureRandomSource;
import util.scramble.PinScrambler;

/**
 * Moves a dual-seed token from the PIN mode alone to multi-mode, as {@code KeyProtector} does for a one-seed
 * token: both seeds are unwrapped with the PIN and stored under a random device key, which the PIN store keeps
 * under the token's new UUID.
 */
public class MultiModeUpgrade {

    private final TokenData tokenData;
    private final TokenBuilder tokenBuilder;

    /**
     * @param tokenData the token's data
     * @param tokenBuilder the token's writer
     */
    public MultiModeUpgrade(TokenData tokenData, TokenBuilder tokenBuilder) {
        this.tokenData = tokenData;
        this.tokenBuilder = tokenBuilder;
    }

    /**
     * Upgrades the token.
     *
     * @param pin the token's PIN
     * @throws IllegalStateException when the token is in multi-mode already
     */
    public void upgrade(PinCredential pin) throws IdpException {
        if (PinScrambler.hasContent(tokenData)) {
            throw new IllegalStateException("The token is in multi-mode already");
        }
        SecureString pinText = pin.getCredential().toBytes();
        byte[] pinBytes = null;
        byte[] first = null;
        byte[] second = null;
        byte[] seeds = null;
        byte[] uuid = null;
        PinCredential copy = null;
        try {
            pinBytes = pinText.toByteArray();
            first = new EncryptedKey(tokenData, 0).getKeyBytes(pinBytes);
            second = new EncryptedKey(tokenData, 1).getKeyBytes(pinBytes);
            seeds = new byte[first.length + second.length];
            System.arraycopy(first, 0, seeds, 0, first.length);
            System.arraycopy(second, 0, seeds, first.length, second.length);
            uuid = new SecureRandomSource().nextBytes(32);
            copy = pin.clone();
            tokenBuilder.provisionKey(copy.getStore(), seeds, uuid);
            tokenBuilder.setBytes(uuid);
        } finally {
            pinText.wipe();
            if (copy != null) {
                copy.wipe();
            }
            ByteStrings.clearAll(pinBytes, first, second, seeds, uuid);
        }
    }
}
