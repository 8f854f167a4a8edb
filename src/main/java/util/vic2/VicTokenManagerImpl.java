package util.vic2;

import android.os.Debug;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.root.RootPolicyException;
import com.welrotec.idp.mobile.otp.OtpConfiguration.TokenRootPolicy;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;
import com.welrotec.idp.mobile.otp.vic.VicToken;
import com.welrotec.idp.mobile.otp.vic.VicTokenManager;
import com.welrotec.medl.rd;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import util.sdk.core.channel.SecureChannel;
import util.checks.ByteStrings;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.credential.TokenFactory;
import util.credential.TokenSession;
import util.runtime.RuntimeFailure;
import util.provisioning.ProtocolSource;
import util.provisioning.ProvisioningSettings2;
import util.sdk.core.derivation.KeyDerivation;
import util.idp.core.request.ProvisioningRequest;
import util.idp.core.MobileIdpCore;
import util.idp.sdk.otp.TokenManagerImpl;
import util.idp.sdk.otp.TokenRootConfig;
import util.vic.VicTokenImpl;

/**
 * Implementation of {@link VicTokenManager}
 */
public class VicTokenManagerImpl extends TokenManagerImpl implements VicTokenManager {

    static {
        // This block sits above the field declarations, so those fields must keep having no
        // initializers. An initializer such as "= null" would run after initTables() and wipe the
        // tables.
        initTables();
    }

    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static int decodeSeed;
    private static int decodeBase;
    private static int decodeShift;

    /**
     * Retrieve the names of the stored tokens whose type and capability match a VIC token.
     *
     * @return A set of token names
     * @throws IdpStorageException if a storage related error occurs.
     */
    @Override
    public Set<String> listTokenNames() throws IdpStorageException {
        Set<String> namesDeployed = tokenStore.listKeys();
        Set<String> vicToken = new HashSet<>();
        byte[] tokenByte = null;
        try {
            for (String name : namesDeployed) {
                tokenByte = this.readTokenBytes(name);
                // keep tokens whose type nibble is 1 and capability nibble is 0x8
                byte tokenType = (byte) ((tokenByte[0] & 0xff) & 0x0f);
                // Both sides must be bytes: (byte) (0x80 & 0xf0) is -128, and comparing it with
                // the int 0x80 (128) would never match.
                byte tokenCapability = (byte) ((tokenByte[0] & 0xff) & 0xf0);
                if (tokenType == 0x01 && tokenCapability == (byte) 0x80) {
                    vicToken.add(name);
                }
            }
        } finally {
            // The name set is emptied whether or not reading succeeds. If readTokenBytes throws,
            // the names collected so far are dropped along with the exception.
            namesDeployed.clear();
            ByteStrings.clearBytes(tokenByte);
        }

        return vicToken;
    }

    /**
     * Create a new Token of the corresponding type <T> using the Provisioning protocol indicated in
     * the Provisioning configuration.
     *
     * The policy applied for configuring DeviceFingerprint binding is 'DeviceFingerprintTokenPolicy.DEFAULT'
     *
     * @param name          Token name which is a key to a token in the token storage.
     * @param configuration Provisioning configuration, which is an input required to create a token of
     *                      the corresponding type <T>.
     *
     * @throws DeviceFingerprintException if token creation fails due to any device fingerprint related error.
     * @throws IdpStorageException      if token creation fails due to any storage related error.
     * @throws PasswordManagerException if token creation fails due to any password manager related
     *                                  error.
     * @throws IdpNetworkException      if token creation fails due to some network related error.
     *
     * @return The new corresponding Token.
     *
     * @see ProvisioningConfiguration
     * @see DeviceFingerprintTokenPolicy
     * @see DeviceFingerprintTokenPolicy#DEFAULT
     */
    @Override
    public <T extends VicToken> T createToken(final String name,
                                              final ProvisioningConfiguration configuration) throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        // This delegates with DeviceFingerprintTokenPolicy.DEFAULT as the binding policy.
        return createToken(name, configuration, DeviceFingerprintTokenPolicy.DEFAULT);
    }

    /**
     *
     * Creates a new VIC Token with the requested method for linking to the device.
     * @param name
     * @param configuration
     * @param deviceFingerprintTokenPolicy
     * @param <T>
     * @return
     * @throws DeviceFingerprintException if token creation fails due to any device fingerprint related error.
     * @throws IdpStorageException      if token creation fails due to any storage related error.
     * @throws PasswordManagerException if token creation fails due to any password manager related
     *                                  error.
     * @throws IdpNetworkException      if token creation fails due to some network related error.
     * @throws IdpRuntimeException      if the provisioning protocol version is not supported.
     */
    @Override
    public <T extends VicToken> T createToken(final String name,
                                              final ProvisioningConfiguration configuration,
                                              final DeviceFingerprintTokenPolicy deviceFingerprintTokenPolicy)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException,
            IdpNetworkException {
        ByteStrings.requireAllNonNull(name, configuration, deviceFingerprintTokenPolicy);
        // The configuration must be a ProvisioningSettings2, or the cast throws
        // ClassCastException. Its getKeyLength() value is used as the protocol version.
        int protocol = ((ProvisioningSettings2) configuration).getKeyLength();
        if (protocol == MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion()
                || protocol == MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V2.getVersion()) {
            ProtocolSource protocolSrc = ((ProvisioningSettings2) configuration).createSource(name);
            TokenSession tokenSession = new TokenSession(deviceFingerprintTokenPolicy, protocol);
            ProvisioningRequest pr = new ProvisioningRequest(protocolSrc, tokenSession);
            // When the fingerprint source has no custom data, null is passed and the token is
            // later loaded without it.
            return provisionToken(name, pr, protocol,
                    deviceFingerprintTokenPolicy.getDeviceFingerprintSource().getCustomData());
        } else {
            // Any version other than V1 or V2 is refused before a source or session is created.
            throw new IdpRuntimeException(
                    decodeString((short) 0, -1338499844, -99, (byte) -123, -1037655817).intern());
        }
    }

    /**
     * Provisions a Token using the specified channel
     *
     * @param name         Token name which is a key to a token in the token storage.
     * @param channel      The channel used to provision the token.
     * @param protocol     The major version of the supported provisioning protocol.
     * @param customData   An optional custom data for the device fingerprint. When given, the token is
     *                     loaded with it.
     *
     * @throws IdpStorageException      When an error occurs in the Storage
     * @throws IdpNetworkException      When an error occurs in the Network
     * @throws PasswordManagerException When an error occurs in the PasswordManager
     * @param <T> VicToken
     * @throws DeviceFingerprintException When an error occurs during the device fingerprint registration
     *                                  algorithm
     * @return A generated VicToken
     */
    private <T extends VicToken> T provisionToken(final String name, final SecureChannel channel,
                                                  final int protocol, final byte[] customData) throws IdpStorageException,
            IdpNetworkException, PasswordManagerException, DeviceFingerprintException {

        // The debugger check comes before any configuration or storage access.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString((short) 0, -1338499861, -99, (byte) -98, -1037655863).intern());
        }
        final TokenRootPolicy rootPolicy = ((TokenRootConfig) MobileIdpCore.getInstance()
                .getConfiguration(decodeString((short) 0, -1338499850, -99, (byte) 25, -1037655846).intern()))
                .getRootPolicy();

        if (rootPolicy != TokenRootPolicy.IGNORE) {
            // Native root probe: fills the buffer and returns the indices of the three bytes to compare
            byte[] probe = new byte[128];
            byte[] indices = rd.xn(probe);
            byte first = probe[indices[0]];
            byte second = probe[indices[1]];
            byte third = probe[indices[2]];
            // The device counts as rooted only when all three byte comparisons hold. Any other
            // result lets provisioning continue.
            if (first < second && third < first && third >= 0) {
                /*
                 * Refuse to go on if the root policy is different from IGNORE and
                 * the device is rooted.
                 */
                switch (rootPolicy) {
                    case REMOVE_TOKEN:
                        try {
                            removeStored(name);
                        } catch (Exception e) {
                            // Ignore any failure here
                        }
                        break;
                    case REMOVE_ALL_TOKENS:
                        Set<String> tokens = tokenStore.listKeys();
                        // A failed removal is swallowed so that the remaining tokens are still
                        // removed.
                        for (String storedToken : tokens) {
                            try {
                                removeStored(storedToken);
                            } catch (Exception e) {
                                // Ignore any failure here
                            }
                        }

                        try {
                            // This runs after all removals. An IOException here surfaces as
                            // IdpRuntimeException instead of RootPolicyException.
                            KeyDerivation.reset();
                        } catch (IOException e) {
                            throw new IdpRuntimeException(e,
                                    decodeString((short) 0, -1338499854, -99, (byte) -98, -1037655836).intern());
                        }

                        break;
                    default:
                }
                throw new RootPolicyException();
            }
        }

        // The duplicate check runs after the root check, so a rooted device is refused even for a
        // name that already exists.
        if (getTokenNames().contains(name)) {
            throw new IdpStorageException("Token already exists Token :" + name);
        }

        channel.sendMessage(name, protocol);

        // The two-argument getToken rejects null custom data, so a null value goes through the
        // one-argument form. Both forms release the key-derivation provider when they finish.
        return customData != null ? this.getToken(name, customData) : this.getToken(name);
    }

    /**
     * Retrieves a created token from the secured storage
     *
     * @param name Token name which is a key to a token in the token storage.
     * @param deviceFingerprintCustomData
     *             An optional custom data for the device fingerprint.
     *
     * @param <T> VicToken.
     * @throws DeviceFingerprintException When an error occurs during the device fingerprint registration
     *                                  algorithm.
     * @throws PasswordManagerException if loading fails due to any password manager related
     *                                  error.
     * @throws IdpStorageException if any storage related error occurs.
     * @return loaded VicToken for the given name.
     */
    @Override
    public <T extends VicToken> T getToken(final String name, byte[] deviceFingerprintCustomData)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(name, deviceFingerprintCustomData);
        try {
            // The key-derivation provider is released in the finally block, so it is released even when loading
            // fails or returns null.
            return loadToken(name, deviceFingerprintCustomData);
        } finally {
            KeyDerivation.release();
        }
    }

    /**
     * Retrieves a created token from the secured storage
     *
     * @param name Token name which is a key to a token in the token storage.
     * @param <T> VicToken.
     * @throws DeviceFingerprintException When an error occurs during the device fingerprint registration
     *                                  algorithm.
     * @throws PasswordManagerException if loading fails due to any password manager related
     *                                  error.
     * @throws IdpStorageException if any storage related error occurs.
     * @return loaded VicToken for the given name.
     */
    @Override
    public <T extends VicToken> T getToken(String name) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(name);
        try {
            return this.loadToken(name, null);
        } finally {
            KeyDerivation.release();
        }
    }

    /**
     * Retrieves a token from the secured storage
     *
     * @param name                        Token name which is a key to a token in the token storage.
     * @param deviceFingerprintCustomData An optional custom data for the device fingerprint.
     *
     * @throws IdpStorageException if any storage related error occurs.
     * @throws PasswordManagerException if loading fails due to any password manager related
     *                                  error.
     * @throws DeviceFingerprintException if an error occurs during the device fingerprint registration
     *                                  algorithm.
     * @return VicToken, or <code>null</code> if no token with this name exists
     */
    private <T extends VicToken> T loadToken(final String name, final byte[] deviceFingerprintCustomData) throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {

        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString((short) 0, -1338499861, -99, (byte) -98, -1037655863).intern());
        }

        final TokenRootPolicy rootPolicy = ((TokenRootConfig) MobileIdpCore.getInstance()
                .getConfiguration(decodeString((short) 0, -1338499850, -99, (byte) 25, -1037655846).intern()))
                .getRootPolicy();

        if (rootPolicy != TokenRootPolicy.IGNORE) {
            // Native root probe: fills the buffer and returns the indices of the three bytes to compare
            byte[] probe = new byte[128];
            byte[] indices = rd.xn(probe);
            byte first = probe[indices[0]];
            byte second = probe[indices[1]];
            byte third = probe[indices[2]];
            // This is the same three-way comparison as in provisionToken. It runs before the
            // exists() check, so tokens are removed under the policy even when the requested name
            // is absent.
            if (first < second && third < first && third >= 0) {
                /*
                 * Refuse to go on if the root policy is different from IGNORE and
                 * the device is rooted.
                 */
                switch (rootPolicy) {
                    case REMOVE_TOKEN:
                        try {
                            super.removeStored(name);
                        } catch (Exception e) {
                            // Ignore any failure here
                        }
                        break;
                    case REMOVE_ALL_TOKENS:
                        Set<String> tokens = tokenStore.listKeys();
                        for (String storedToken : tokens) {
                            try {
                                super.removeStored(storedToken);
                            } catch (Exception e) {
                                // Ignore any failure here
                            }
                        }
                        try {
                            KeyDerivation.reset();
                        } catch (IOException e) {
                            throw new IdpRuntimeException(e,
                                    decodeString((short) 0, -1338499854, -99, (byte) -98, -1037655836).intern());
                        }

                        break;
                    default:
                }
                throw new RootPolicyException();
            }
        }

        VicTokenImpl token = null;

        // A missing name yields null instead of an exception. Both getToken methods pass this null
        // on to the caller.
        if (!exists(name)) {
            return null;
        }

        final TokenData tokenData = TokenFactory.openDevice(name, deviceFingerprintCustomData);
        final TokenBuilder tokenBuilder = TokenFactory.openSession(name, deviceFingerprintCustomData);

        // Only scheme version 1 is accepted.
        if (tokenData.getSchemeVersion() != 0x0001) {
            throw new IdpRuntimeException(
                    "Token type is incorrect" + "Token name: " + name + " type:" + tokenData.getSchemeVersion());
        } else if ((tokenData.getKeyFlag() & ~0x7f) != -128) {
            throw new IdpRuntimeException("Token cannot be used due to wrong token capability" + "Token name: " + name
                    + " type:" + tokenData.getSchemeVersion());
        }

        // Only tokens that pass both checks are wrapped. Token data and the session are opened
        // before validation, so a rejected token still triggers both opens.
        token = new VicTokenImpl(name, tokenData, tokenBuilder);
        return (T) token;
    }

    // Decodes a string from the encoded tables
    private static String decodeString(short shortKey, int charOffset, int count, byte byteKey, int start) {
        StringBuilder builder = new StringBuilder();
        // Every call here passes count -99, so with decodeShift 98 the length is -99 + 98 = -1 and
        // is read from the table.
        int length = count + decodeShift;
        // a length of -1 means the length is read from the table
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (encodedBytes != null) {
                // The table slot at decodeBase + start holds the entry's length. start is passed
                // already offset by -decodeBase, so the sum is a plain table position.
                length = (byte) (encodedBytes[decodeBase + start] + decodeShift);
            } else {
                length = (short) (encodedShorts[decodeBase + start] + decodeShift);
            }
        }
        // A zero or negative length yields an empty string rather than reading the table.
        if (length <= 0) {
            return builder.toString();
        }
        // When the length comes from the table, the entry's first slot holds the length and its
        // length - 1 data slots follow it. Reading starts at the last data slot and walks
        // backwards.
        int index = decodeBase + start + length - 2 + (lengthFromTable ? 1 : 0);
        // The first character comes only from decodeSeed and charOffset. Each later character is
        // the previous one plus a keyed delta from the table, so the result holds exactly length
        // characters.
        char current = (char) (decodeSeed + charOffset);
        builder.append(current);
        for (int i = 1; i < length; i++) {
            if (encodedBytes != null) {
                // The sum is cast to byte before the XOR, so it wraps to a signed byte first.
                // Every call here passes shortKey 0.
                current = (char) (((byte) (encodedBytes[index] + shortKey) ^ byteKey) + current);
            } else {
                current = (char) (((short) (encodedShorts[index] + shortKey) ^ byteKey) + current);
            }
            index--;
            builder.append(current);
        }
        return builder.toString();
    }

    static void initTables() {
        decodeSeed = 1338499929;
        decodeBase = 1037655863;
        encodedBytes = new byte[]{-81, 97, 111, -113, 96, 111, -111, -97, -38, 48, -109, 96, -98, 108, -115, 99, -65, -88, -25,
                26, -31, -26, 21, -3, 22, -27, 28, -79, 97, 103, -99, -106, 101, -40, 44, 97, -104, 107, -111, 103,
                -103, -97, -38, 57, -118, -124, -57, 122, -125, 115, -124, -120, 106, -45, 49, 120, -119, 113, 126,
                -128, 120, -121, -43, 60, 124, -128, 126, 122, -125, 115, -113, 118, -126, 120, -121, -43, 57, 122, 116,
                -121, -122, 122, -123, 126, -121, -128, -100};
        decodeShift = 98;
    }
}
