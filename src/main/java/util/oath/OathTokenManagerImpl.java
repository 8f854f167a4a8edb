/*
 * Manages stored OATH tokens on top of TokenManagerImpl: it lists them, creates them through
 * provisioning and loads them, telling single-seed and dual-seed tokens apart by a key flag.
 * Creation runs the provisioning exchange through a SecureChannel and then loads the new token
 * through the public getToken methods. Both creation and loading first refuse to run while a
 * debugger is attached and then apply the configured root policy, which can remove stored tokens
 * before throwing. Each public getToken call releases KeyDerivation in a finally block, so
 * creation releases it too. User-visible strings are stored as int arrays and turned back into
 * text by decode with the static key.
 */
package util.oath;

import android.os.Debug;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.root.RootPolicyException;
import com.welrotec.idp.mobile.otp.OtpConfiguration;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.oath.OathToken;
import com.welrotec.idp.mobile.otp.oath.OathTokenManager;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;
import com.welrotec.medl.rd;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import util.idp.core.MobileIdpCore;
import util.sdk.core.channel.SecureChannel;
import util.idp.core.cipher.BlockCipher;
import util.checks.ByteStrings;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.credential.TokenFactory;
import util.credential.TokenSession;
import util.provision.TokenProvisioner;
import util.provisioning.ProtocolSource;
import util.provisioning.ProvisioningSettings2;
import util.sdk.core.derivation.KeyDerivation;
import util.runtime.RuntimeFailure;
import util.oath.settings.SoftDualSeedToken;
import util.oath.settings.SoftOathTokenImpl;
import util.idp.sdk.otp.TokenManagerImpl;
import util.idp.sdk.otp.TokenRootConfig;

public class OathTokenManagerImpl extends TokenManagerImpl implements OathTokenManager {

    /**
     * Marks a stored entry as belonging to this manager: listTokenNames compares it with the low
     * four bits of the first header byte, and loadToken compares it with getSchemeVersion.
     */
    private final static int LV2_SCHEME_VERSION = 2;

    /**
     * Key for decode; decode works on a clone, so every call starts from the same values whatever
     * decodeBlock does with its array.
     */
    private static int[] decodeKey;
    // Counters updated along the branches; they do not affect the results.
    private static int flowCounter, flowCheck;

    static {
        // Must run before any decode call, because decode clones decodeKey and would throw
        // NullPointerException while it is still null.
        initKeys();
        flowCounter = 0;
        flowCheck = 1;
    }

    /**
     * Each int carries two chars, high 16 bits then low 16 bits, so n ints give 2n chars and the
     * result keeps the first length of them; for example, 10 ints give 20 chars and a length of 17
     * keeps 17. The array length must be even, or string[offset + 1] goes out of bounds on the
     * last block.
     */
    private static String decode(int[] string, int length) {
        char[] block = new char[4];
        char[] decoded = new char[string.length << 1];
        int[] key = decodeKey.clone();
        int offset = 0;
        while (offset < string.length) {
            int step = flowCounter + 91;
            flowCheck = step % 128;
            // Each pair of ints holds four chars, decoded in place as one block
            block[0] = (char) (string[offset] >>> 16);
            block[1] = (char) string[offset];
            block[2] = (char) (string[offset + 1] >>> 16);
            block[3] = (char) string[offset + 1];
            BlockCipher.decodeBlock(block, key, false);
            decoded[offset << 1] = block[0];
            decoded[(offset << 1) + 1] = block[1];
            decoded[(offset << 1) + 2] = block[2];
            decoded[(offset << 1) + 3] = block[3];
            offset += 2;
            int next = flowCheck + 21;
            flowCounter = next % 128;
        }
        // length must not exceed twice the array length, or the String constructor throws.
        return new String(decoded, 0, length);
    }

    static void initKeys() {
        decodeKey = new int[]{-777516340, 1792598969, 128007424, 1521496456, 1726225138, -535002220, 1808861406,
                2002864290, 1074894219, -1181492326, 2027893545, -2015913576, -496584841, -1515345193, 574518445,
                1865442571, -882713014, 1911139680};
    }

    /**
     * Runs the guards, rejects a name already in use, provisions through the channel and then
     * loads the result, choosing the getToken overload by whether customData is null.
     */
    private <T extends OathToken> T createTokenWithStorage(String config, final SecureChannel secureChannel,
            final int version, final byte[] customData) throws IdpStorageException, IdpNetworkException,
            PasswordManagerException, DeviceFingerprintException {
        // The debugger check comes before any configuration read or storage access.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode(new int[]{1463741367, -1441084374, -1621121042, 1290080919, 1672739956,
                    -1859056866, -30277324, -992588778, 1344277395, 484471441}, 17).intern());
        }
        // With the IGNORE policy the probe below is skipped entirely.
        final OtpConfiguration.TokenRootPolicy rootPolicy = ((TokenRootConfig) MobileIdpCore.getInstance()
                .getConfiguration(decode(new int[]{1168561069, -1888134529, 1990628683, 1798828774, -390859499,
                        1119940789}, 10).intern())).getRootPolicy();
        if (rootPolicy != OtpConfiguration.TokenRootPolicy.IGNORE) {
            // Root detection: the native probe returns indexes into the filled buffer
            byte[] probe = new byte[128];
            byte[] indexes = rd.xn(probe);
            byte byteOne = probe[indexes[0]];
            byte byteTwo = probe[indexes[1]];
            byte byteThree = probe[indexes[2]];
            // Acts only when byteTwo > byteOne > byteThree >= 0; for example 5, 9, 2 triggers the
            // policy, while 5, 9, -1 does not.
            if (byteOne < byteTwo && byteThree < byteOne) {
                int step = flowCheck + 119;
                flowCounter = step % 128;
                if (byteThree >= 0) {
                    // Every branch, including default, ends in RootPolicyException, so no token is
                    // created once this switch is reached.
                    switch (rootPolicy) {
                        case REMOVE_ALL_TOKENS:
                            for (String s2 : tokenStore.listKeys()) {
                                try {
                                    // Failures are swallowed so one entry that cannot be removed
                                    // does not stop removal of the rest.
                                    super.removeStored(s2);
                                } catch (Exception ignored) {
                                }
                                int next = flowCounter + 123;
                                flowCheck = next % 128;
                            }
                            try {
                                KeyDerivation.reset();
                            } catch (IOException e) {
                                // A failing reset is wrapped and thrown instead of the
                                // RootPolicyException.
                                throw new IdpRuntimeException(e, decode(new int[]{1422893720, -670769313,
                                        -1720295653, -811771908, -1439969734, 448955725, -1740910246, -137962103,
                                        2013719451, -599135828}, 19).intern());
                            }
                            break;
                        case REMOVE_TOKEN:
                            try {
                                super.removeStored(config);
                            } catch (Exception ignored) {
                            }
                            break;
                        default:
                            break;
                    }
                    throw new RootPolicyException();
                }
            }
        }

        // The name check comes after the root check, so the policy runs even when the name already
        // exists.
        if (getTokenNames().contains(config)) {
            throw new IdpStorageException("Token already exists Token :" + config);
        }
        // Loading happens only after sendMessage returns; its exceptions, such as
        // IdpNetworkException, propagate with nothing loaded.
        secureChannel.sendMessage(config, version);
        if (customData == null) {
            int step = flowCheck + 45;
            flowCounter = step % 128;
            // Going through the public getToken means KeyDerivation is released at the end of
            // creation as well.
            return getToken(config);
        } else {
            return getToken(config, customData);
        }
    }

    /**
     * Same debugger and root guards as createTokenWithStorage; returns null when nothing is stored
     * under config.
     */
    private <T extends OathToken> T loadToken(String config, final byte[] customData) throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode(new int[]{1463741367, -1441084374, -1621121042, 1290080919, 1672739956,
                    -1859056866, -30277324, -992588778, 1344277395, 484471441}, 17).intern());
        }
        final OtpConfiguration.TokenRootPolicy rootPolicy = ((TokenRootConfig) MobileIdpCore.getInstance()
                .getConfiguration(decode(new int[]{1168561069, -1888134529, 1990628683, 1798828774, -390859499,
                        1119940789}, 10).intern())).getRootPolicy();
        if (rootPolicy != OtpConfiguration.TokenRootPolicy.IGNORE) {
            // Root detection: the native probe returns indexes into the filled buffer
            byte[] probe = new byte[128];
            byte[] indexes = rd.xn(probe);
            byte byteOne = probe[indexes[0]];
            byte byteTwo = probe[indexes[1]];
            byte byteThree = probe[indexes[2]];
            // Same trigger condition as in createTokenWithStorage, split into nested tests.
            if (byteOne < byteTwo) {
                int step = flowCounter + 31;
                flowCheck = step % 128;
                if (byteThree < byteOne) {
                    if (step % 2 != 0) {
                        int next = flowCounter + 31;
                        flowCheck = next % 128;
                    }
                    if (byteThree >= 0) {
                        switch (rootPolicy) {
                            case REMOVE_ALL_TOKENS:
                                for (String s : tokenStore.listKeys()) {
                                    try {
                                        super.removeStored(s);
                                    } catch (Exception ignored) {
                                    }
                                    int next = flowCheck + 41;
                                    flowCounter = next % 128;
                                }
                                try {
                                    KeyDerivation.reset();
                                } catch (IOException e) {
                                    throw new IdpRuntimeException(e, decode(new int[]{1422893720, -670769313,
                                            -1720295653, -811771908, -1439969734, 448955725, -1740910246,
                                            -137962103, 2013719451, -599135828}, 19).intern());
                                }
                                break;
                            case REMOVE_TOKEN:
                                try {
                                    super.removeStored(config);
                                } catch (Exception ignored) {
                                }
                                break;
                            default:
                                break;
                        }
                        throw new RootPolicyException();
                    }
                }
            }
        }
        // Stays null when exists is false, and the cast below then returns null.
        SoftOathTokenImpl token = null;
        if (exists(config)) {
            TokenData tokenData = TokenFactory.openDevice(config, customData);
            TokenBuilder sessionData = TokenFactory.openSession(config, customData);
            // Rejects entries of any other scheme; the message carries the stored version number.
            if (tokenData.getSchemeVersion() != LV2_SCHEME_VERSION) {
                throw new IdpRuntimeException("Token type is incorrectToken name: " + config + " type:"
                        + (int) tokenData.getSchemeVersion());
            }
            // Flag 0x40 marks a dual seed token
            token = (tokenData.getKeyFlag() & 0x40) == 64 ? new SoftDualSeedToken(config, tokenData, sessionData)
                    : new SoftOathTokenImpl(config, tokenData, sessionData);
        }
        // Unchecked cast: if the caller's T is not the class built above, the ClassCastException
        // surfaces at the call site.
        return (T) token;
    }

    /**
     * Opens only the header, without custom data; a null name is rejected before storage is
     * touched.
     */
    private TokenData readHeader(String config) throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException {
        if (config == null) {
            throw new IllegalArgumentException();
        }
        return TokenFactory.openPlain(config);
    }

    @Override
    public Set<String> listTokenNames() throws IdpStorageException {
        // Reads each stored entry's raw bytes and keeps names whose first byte has low bits equal
        // to 2; for example, 0x32 is kept and 0x31 is dropped.
        final Set<String> allTokenList = tokenStore.listKeys();
        final Set<String> oathTokenList = new HashSet<String>();
        byte[] header = null;
        try {
            for (String tokenName : allTokenList) {
                header = readTokenBytes(tokenName);
                if ((byte) (header[0] & 0xFF & 0xF) == LV2_SCHEME_VERSION) {
                    oathTokenList.add(tokenName);
                }
            }
        } finally {
            // Runs even when a read throws: it empties the key set and zeroes the last header
            // read.
            allTokenList.clear();
            ByteStrings.clearBytes(header);
        }
        return oathTokenList;
    }

    @Override
    public <T extends OathToken> T createToken(String tokenConfig, ProvisioningConfiguration provisioningConfig) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        // The overloads fill in the OTP capability and/or the DEFAULT fingerprint policy and all
        // forward to the four-argument createToken.
        return createToken(tokenConfig, provisioningConfig, OathToken.TokenCapability.OTP, DeviceFingerprintTokenPolicy.DEFAULT);
    }

    @Override
    public <T extends OathToken> T createToken(String tokenConfig, ProvisioningConfiguration provisioningConfig, DeviceFingerprintTokenPolicy dfp) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        return createToken(tokenConfig, provisioningConfig, OathToken.TokenCapability.OTP, dfp);
    }

    @Override
    public <T extends OathToken> T createToken(String tokenName, ProvisioningConfiguration provisioningConfig, OathToken.TokenCapability capability) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        return createToken(tokenName, provisioningConfig, capability, DeviceFingerprintTokenPolicy.DEFAULT);
    }

    @Override
    public <T extends OathToken> T createToken(String tokenConfig, ProvisioningConfiguration provisioningConfig, OathToken.TokenCapability capability, DeviceFingerprintTokenPolicy dfp) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpNetworkException {
        // Null checks run before the cast, so null arguments fail here rather than with a
        // NullPointerException.
        ByteStrings.requireAllNonNull(tokenConfig, provisioningConfig, dfp);
        // The getKeyLength value is used as the protocol version; only values other than the V1
        // and V2 versions reach provisioning.
        int customDataVersion = ((ProvisioningSettings2) provisioningConfig).getKeyLength();
        // Protocols V1 and V2 are rejected
        if (customDataVersion != MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion()) {
            int step = flowCheck + 95;
            flowCounter = step % 128;
            if (customDataVersion != MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V2.getVersion()) {
                // The source is built for this token name; the TokenProvisioner combining it, the
                // session and the capability is the SecureChannel that createTokenWithStorage
                // sends through.
                ProtocolSource protocolSource = ((ProvisioningSettings2) provisioningConfig).createSource(tokenConfig);
                TokenSession dataSession = new TokenSession(dfp, customDataVersion);
                // The fingerprint source's custom data is passed on and decides which getToken
                // overload loads the new token.
                return createTokenWithStorage(tokenConfig, new TokenProvisioner(protocolSource, dataSession, capability), customDataVersion, dfp.getDeviceFingerprintSource().getCustomData());
            }
        }
        // Reached only when the version equals V1 or V2.
        throw new IdpRuntimeException(decode(new int[]{-477204693, 1335544835, -2103627901, -1308674165, 1334452236,
                836547860, 49341128, -1181889377, 1425974949, 792831736, -78311987, -1533385808, 487140892,
                1948527928, -1576557761, 1323103643, 157310136, 2093842865, 2112584070, -466381799, 1292314863,
                -337224254}, 41).intern());
    }

    @Override
    public <T extends OathToken> T getToken(String config) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Loads without custom data; loadToken passes null on to TokenFactory.
        ByteStrings.requireAllNonNull(config);
        try {
            return loadToken(config, null);
        } finally {
            // Runs whether the load returns a token, returns null or throws.
            KeyDerivation.release();
        }
    }

    @Override
    public <T extends OathToken> T getToken(String config, byte[] customData) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Unlike loadToken, this entry point requires customData to be non-null.
        ByteStrings.requireAllNonNull(config, customData);
        try {
            return loadToken(config, customData);
        } finally {
            KeyDerivation.release();
        }
    }

    @Override
    public OathToken.TokenCapability getTokenCapability(String config) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Reads only the header: it applies the same 0x40 test as loadToken but checks neither the
        // scheme version nor exists; for example, a keyFlag of 0x41 gives DUAL_SEED and 0x01 gives
        // OTP.
        TokenData tokenData = readHeader(config);
        return (tokenData.getKeyFlag() & 0x40) == 64 ? OathToken.TokenCapability.DUAL_SEED : OathToken.TokenCapability.OTP;
    }
}
