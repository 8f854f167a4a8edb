/*
 * Manages CAP one-time-password tokens on top of the generic token manager. It filters stored
 * entries down to CAP tokens, provisions new ones through a channel, and loads existing ones from
 * storage. Creation and loading both refuse to run while a debugger is attached. They then consult
 * the configured root policy and, when the probe check trips, try to delete either all stored
 * tokens or only the named one before throwing RootPolicyException. createToken builds a
 * TokenStore channel and hands it to provisionToken, which reads the new token back through
 * getToken; getToken releases KeyDerivation state whether loading succeeds or throws.
 */
package util.token;

import android.os.Debug;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.root.RootPolicyException;
import com.welrotec.idp.mobile.otp.OtpConfiguration;
import com.welrotec.idp.mobile.otp.cap.CapToken;
import com.welrotec.idp.mobile.otp.cap.CapTokenManager;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;
import com.welrotec.medl.rd;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import util.cap.device.CapTokenImpl;
import util.sdk.core.channel.SecureChannel;
import util.checks.ByteStrings;
import util.idp.core.MobileIdpCore;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.credential.TokenFactory;
import util.credential.TokenSession;
import util.provisioning.ProtocolSource;
import util.provisioning.ProvisioningSettings2;
import util.sdk.core.derivation.KeyDerivation;
import util.runtime.RuntimeFailure;
import util.sdk.core.token.TokenStore;
import util.idp.sdk.otp.TokenManagerImpl;
import util.idp.sdk.otp.TokenRootConfig;

public class CapTokenManagerImpl extends TokenManagerImpl implements CapTokenManager {
    /**
     * Mixed into every decoded character by decodeString; assigned once by initDecodeKey from the
     * static initializer.
     */
    private static long decodeKey;
    private static int cursorA;
    private static int cursorB;
    /**
     * Per-instance 128-byte buffer reused by loadToken for the probe check, whereas provisionToken
     * allocates a fresh one on each call.
     */
    private byte[] scratchBuffer = new byte[128];

    static {
        initDecodeKey();
        cursorA = 0;
        cursorB = 1;
    }

    // XOR-decodes an obfuscated string; the first char is the per-string key
    private static String decodeString(char[] encoded) {
        char key = encoded[0];
        char[] decoded = new char[encoded.length - 1];
        cursorB = (cursorA + 29) % 128;
        for (int index = 1; index < encoded.length; index++) {
            decoded[index - 1] = (char) (encoded[index] ^ index * key ^ decodeKey);
        }
        return new String(decoded);
    }

    /**
     * Validates inputs, applies the debugger and root-policy gates, rejects a name already in use,
     * and then asks the channel to provision the token. It reads the result back through the
     * public getToken overload matching customData, so loading reapplies the same gates and
     * releases KeyDerivation.
     */
    private <T extends CapToken> T provisionToken(String name, SecureChannel channel, int keyLength, byte[] customData)
            throws IdpStorageException, IdpNetworkException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{name, channel});
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString(new char[]{}).intern());
        }
        OtpConfiguration.TokenRootPolicy policy = ((TokenRootConfig) MobileIdpCore.getInstance()
                .getConfiguration(decodeString(new char[]{}).intern())).getRootPolicy();
        // IGNORE skips the probe entirely; every other policy value runs it.
        if (policy != OtpConfiguration.TokenRootPolicy.IGNORE) {
            cursorB = (cursorA + 65) % 128;
            // the native probe decides whether the root policy has to be applied
            byte[] probe = new byte[128];
            byte[] indices = rd.xn(probe);
            byte first = probe[indices[0]];
            byte second = probe[indices[1]];
            byte third = probe[indices[2]];
            // The policy acts only when the byte at the first index is below the one at the
            // second, and the third is non-negative and below the first. For example, bytes 5, 9,
            // 2 trigger it, while 5, 9, -1 or 9, 5, 2 do not.
            if (first < second && third < first && third >= 0) {
                switch (policy) {
                    case REMOVE_ALL_TOKENS: {
                        // Each stored entry is removed separately and a failure on one is
                        // swallowed so the sweep continues. Afterwards KeyDerivation is reset, and
                        // an IOException there is wrapped as an IdpRuntimeException.
                        Iterator<String> iterator = tokenStore.listKeys().iterator();
                        cursorA = (cursorB + 93) % 128;
                        while (iterator.hasNext()) {
                            cursorA = (cursorB + 115) % 128;
                            String storedName = iterator.next();
                            try {
                                super.removeStored(storedName);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            KeyDerivation.reset();
                        } catch (IOException e) {
                            throw new IdpRuntimeException(e, decodeString(new char[]{}).intern());
                        }
                        break;
                    }
                    case REMOVE_TOKEN:
                        try {
                            super.removeStored(name);
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        break;
                }
                // Thrown for every non-IGNORE policy once the check trips, including values that
                // delete nothing, so no token is ever returned past this point.
                throw new RootPolicyException();
            }
        }

        // Duplicate names are rejected before the channel sends anything, so an existing token is
        // never overwritten by provisioning.
        if (getTokenNames().contains(name)) {
            throw new IdpStorageException("Token already exists Token :" + name);
        }
        channel.sendMessage(name, keyLength);
        CapToken token;
        // A null customData selects the one-argument getToken; otherwise the custom-data overload
        // is used, which also requires it to be non-null.
        if (customData == null) {
            token = getToken(name);
        } else {
            token = getToken(name, customData);
        }
        return (T) token;
    }

    /**
     * Runs the same debugger and root-policy gate as provisionToken, but with the shared
     * scratchBuffer. It returns null when no entry with that name exists, rather than throwing.
     */
    private <T extends CapToken> T loadToken(String name, byte[] customData) throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString(new char[]{}).intern());
        }
        OtpConfiguration.TokenRootPolicy policy = ((TokenRootConfig) MobileIdpCore.getInstance()
                .getConfiguration(decodeString(new char[]{}).intern())).getRootPolicy();
        if (policy != OtpConfiguration.TokenRootPolicy.IGNORE) {
            // the native probe decides whether the root policy has to be applied
            byte[] indices = rd.xn(scratchBuffer);
            byte first = scratchBuffer[indices[0]];
            byte second = scratchBuffer[indices[1]];
            byte third = scratchBuffer[indices[2]];
            if (first < second && third < first && third >= 0) {
                switch (policy) {
                    case REMOVE_ALL_TOKENS: {
                        Iterator<String> iterator = tokenStore.listKeys().iterator();
                        while (iterator.hasNext()) {
                            cursorA = (cursorB + 119) % 128;
                            String storedName = iterator.next();
                            try {
                                super.removeStored(storedName);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            KeyDerivation.reset();
                        } catch (IOException e) {
                            throw new IdpRuntimeException(e, decodeString(new char[]{}).intern());
                        }
                        break;
                    }
                    case REMOVE_TOKEN:
                        try {
                            super.removeStored(name);
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        break;
                }
                throw new RootPolicyException();
            }
        }

        CapTokenImpl token = null;
        if (exists(name)) {
            cursorB = (cursorA + 61) % 128;
            TokenData data = TokenFactory.openDevice(name, customData);
            TokenBuilder builder = TokenFactory.openSession(name, customData);
            // Only scheme version 1 is accepted, the same value listTokenNames looks for in a
            // stored entry's first byte; any other type fails instead of being wrapped as a CAP
            // token.
            if (data.getSchemeVersion() != 1) {
                throw new IdpRuntimeException("Token type is incorrectToken name: " + name + " type:"
                        + (int) data.getSchemeVersion());
            }
            // The token combines the stored device data with a session builder opened under the
            // same name and custom data.
            token = new CapTokenImpl(name, data, builder);
            cursorB = (cursorA + 41) % 128;
        }
        return (T) token;
    }

    static void initDecodeKey() {
        decodeKey = 7328580756193054317L;
    }

    @Override
    public Set<String> listTokenNames() throws IdpStorageException {
        Set<String> storedNames = tokenStore.listKeys();
        Set<String> capNames = new HashSet<>();
        byte[] tokenBytes = null;
        try {
            for (String storedName : storedNames) {
                tokenBytes = readTokenBytes(storedName);
                if ((tokenBytes[0] & 0xff) == 1) {
                    capNames.add(storedName);
                }
            }
        } finally {
            // Runs even if a read throws: it empties the key set obtained from the store and wipes
            // the most recently read token bytes.
            storedNames.clear();
            ByteStrings.clearBytes(tokenBytes);
        }
        return capNames;
    }

    @Override
    public <T extends CapToken> T createToken(String name, ProvisioningConfiguration configuration)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        // Delegates with DeviceFingerprintTokenPolicy.DEFAULT as the fingerprint policy.
        return createToken(name, configuration, DeviceFingerprintTokenPolicy.DEFAULT);
    }

    @Override
    public <T extends CapToken> T createToken(String name, ProvisioningConfiguration configuration,
            DeviceFingerprintTokenPolicy policy) throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException, IdpNetworkException {
        ByteStrings.requireAllNonNull(new Object[]{name, configuration, policy});
        // The configuration must be a ProvisioningSettings2; any other implementation fails here
        // with a ClassCastException before anything is sent.
        int keyLength = ((ProvisioningSettings2) configuration).getKeyLength();
        ProtocolSource source = ((ProvisioningSettings2) configuration).createSource(name);
        // The same key length goes both into the session and to provisionToken, which forwards it
        // to the channel's sendMessage.
        TokenSession session = new TokenSession(policy, keyLength);
        return provisionToken(name, new TokenStore(source, session), keyLength,
                policy.getDeviceFingerprintSource().getCustomData());
    }

    @Override
    public <T extends CapToken> T getToken(String name) throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{name});
        // The finally releases KeyDerivation state after every load, including when loadToken
        // throws or returns null for an unknown name.
        try {
            return loadToken(name, null);
        } finally {
            KeyDerivation.release();
        }
    }

    @Override
    public <T extends CapToken> T getToken(String name, byte[] customData) throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        // Unlike the one-argument overload, customData is passed to the null check along with the
        // name.
        ByteStrings.requireAllNonNull(new Object[]{name, customData});
        try {
            return loadToken(name, customData);
        } finally {
            KeyDerivation.release();
        }
    }
}
