/*
 * Manages tokens kept in the shared SecureStorage instance. Listing returns the storage keys.
 * Removal rejects a null name and returns false when the name is not listed. Otherwise, for a
 * token with content, it resets the verifier of each activated auth mode, keyed by the hex form of
 * the token UUID, and returns whether storage contains the name. Password-manager and
 * device-fingerprint failures are rewrapped as IdpStorageException.
 */
package util.idp.sdk.otp;

import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.Token;
import com.welrotec.idp.mobile.otp.TokenManager;

import java.util.Set;

import util.authmode.MultiAuthenticatable;
import util.checks.ByteStrings;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.credential.TokenFactory;
import util.credential.TokenParameter;
import util.hex.Hex;
import util.auth.modes.ModeDescriptor;
import util.scramble.PinScrambler;
import util.a.z.vic.TokenDataStorage;
import util.sdk.core.storage.SecureStorage;
import util.sdk.core.storage.StorageHolder;

public class TokenManagerImpl implements TokenManager {
    /**
     * Every listing, lookup and removal in this class goes through this one store.
     */
    protected SecureStorage tokenStore = StorageHolder.getInstance();

    /**
     * Opens the token's plain data and its key store by name. Verifiers are reset only when
     * PinScrambler reports content. The boolean is the store's contains check, made after the
     * resets.
     */
    private boolean deleteTokenData(String tokenName) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpAuthException {
        byte[] tokenUuidBytes = null;
        try {
            TokenData tokenData = TokenFactory.openPlain(tokenName);
            TokenBuilder tokenBuilder = TokenFactory.openKeyStore(tokenName);
            if (PinScrambler.hasContent(tokenData)) {
                // MultiAuthenticatable combines the plain data and key store to report which auth
                // modes are active for this token.
                Set<AuthMode> activatedModes = new MultiAuthenticatable(tokenData, tokenBuilder).getActivatedModes();
                tokenUuidBytes = tokenData.getUuidBytes();
                for (AuthMode mode : activatedModes) {
                    ((ModeDescriptor) mode).getVerifier().reset(Hex.toHexString(tokenUuidBytes));
                }
            }
            return tokenStore.contains(tokenName);
        } finally {
            // Zeroes the UUID bytes even if a reset throws; they remain null when the token had no
            // content.
            ByteStrings.clearBytes(tokenUuidBytes);
        }
    }

    /**
     * Reads only the TOKEN_TYPE parameter, through a TokenDataStorage view over the same store.
     */
    protected byte[] readTokenBytes(String tokenName) throws IdpStorageException {
        return new TokenDataStorage(tokenName, this.tokenStore).read(TokenParameter.TOKEN_TYPE);
    }

    /**
     * Null names are rejected up front; unlisted names return false without opening any token
     * data.
     */
    protected boolean removeExisting(String tokenName) throws IdpStorageException, IdpAuthException {
        boolean result = false;
        ByteStrings.requireAllNonNull(new Object[]{tokenName});
        try {
            return exists(tokenName) ? deleteTokenData(tokenName) : result;
        } catch (PasswordManagerException e) {
            // Both checked causes are kept as the wrapped cause and message, so callers see only
            // IdpStorageException or IdpAuthException.
            throw new IdpStorageException(e, e.getMessage());
        } catch (DeviceFingerprintException e2) {
            throw new IdpStorageException(e2, e2.getMessage());
        }
    }

    public Set<String> listTokenNames() throws IdpStorageException {
        return this.tokenStore.listKeys();
    }

    /**
     * Queries the store's keys directly, whereas exists goes through listTokenNames and so follows
     * any override of it.
     */
    protected boolean isStored(String tokenName) throws IdpStorageException {
        return this.tokenStore.listKeys().contains(tokenName);
    }

    protected boolean exists(String tokenName) throws IdpStorageException {
        return listTokenNames().contains(tokenName);
    }

    /**
     * Same flow as removeExisting, but the presence check uses isStored instead of exists.
     */
    protected boolean removeStored(String tokenName) throws IdpStorageException, IdpAuthException {
        boolean result = false;
        ByteStrings.requireAllNonNull(new Object[]{tokenName});
        try {
            return isStored(tokenName) ? deleteTokenData(tokenName) : result;
        } catch (PasswordManagerException e) {
            throw new IdpStorageException(e, e.getMessage());
        } catch (DeviceFingerprintException e2) {
            throw new IdpStorageException(e2, e2.getMessage());
        }
    }

    @Override
    public Set<String> getTokenNames() throws IdpStorageException {
        return listTokenNames();
    }

    @Override
    public boolean removeToken(Token token) throws IdpStorageException, IdpAuthException {
        ByteStrings.requireAllNonNull(new Object[]{token});
        // Null-checks the token itself before reading its name, then removes by that name.
        return removeToken(token.getName());
    }

    @Override
    public boolean removeToken(String tokenName) throws IdpStorageException, IdpAuthException {
        ByteStrings.requireAllNonNull(new Object[]{tokenName});
        // Routes through removeExisting, so the result is either false for an unknown name or the
        // deleteTokenData outcome.
        return removeExisting(tokenName);
    }
}
