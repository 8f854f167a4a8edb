/*
 * Sends one provisioning message over the inherited channel. sendMessage takes fresh
 * ProvisioningData from the inherited provider and rejects it unless its type equals the expected
 * version 2. It then writes the data, puts a token type byte, provisions the key handle and secret
 * when the data is initialized, and persists under the wrapper token id. DUAL_SEED tokens need a
 * 0x40 key size and get bit 0x40 added to the type byte. The static keys are set at class load,
 * before decodeChars uses them to build exception messages.
 */
package util.provision;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.oath.OathToken;

import util.sdk.core.channel.SecureChannel;
import util.checks.ByteStrings;
import util.cipher.CharCipher2;
import util.credential.TokenParameter;
import util.credential.TokenSession;
import util.provisioning.ProtocolSource;
import util.provisioning.ProvisioningData;

public class TokenProvisioner extends SecureChannel {

    /**
     * The constructor argument replaces the OTP default from the field initializer. A null
     * tokenType is rejected by requireAllNonNull.
     */
    public TokenProvisioner(ProtocolSource protocolSource, TokenSession tokenSession, OathToken.TokenCapability tokenType){
        super(protocolSource, tokenSession);
        ByteStrings.requireAllNonNull(new Object[]{tokenType});
        this.tokenType = tokenType;
    }
    // Bookkeeping counters; not read elsewhere in this class.
    private static int roundCounter = 0;
    private static int stepCounter = 1;

    // Decodes a length-prefixed string, two chars at a time.
    private static String decodeChars(char[] input) {
        // Each pair of chars is transformed with the four static keys and written back to the same
        // two positions. The input length must be even, since each step reads input[i + 1]. After
        // the transform, chars[0] gives the result length and the text starts at index 1, so a
        // transformed chars[0] of 3 yields chars[1..3].
        char[] chars = new char[input.length];
        char[] twoChars = new char[2];
        int i = 0;
        while (i < input.length) {
            roundCounter = (stepCounter + 13) % 128;
            twoChars[0] = input[i]; twoChars[1] = input[i + 1];
            CharCipher2.transform(twoChars, keyA, keyB, keyC, keyD);
            chars[i] = twoChars[0];
            chars[i + 1] = twoChars[1];
            i += 2;
        }
        return new String(chars, 1, chars[0]);
    }
    static void initCharConstants() {
        keyB = (char)0xC2D1;
        keyC = (char)0x3E3C;
        keyD = (char)0xDC72;
        keyA = (char)0x9D67;
    }

    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        // Runs once at class load, so the keys are set before any decodeChars call.
        initCharConstants();
    }
    private static final int EXPECTED_MESSAGE_VERSION = 2;
    private OathToken.TokenCapability tokenType = OathToken.TokenCapability.OTP;
    private byte expectedMessageVersion = EXPECTED_MESSAGE_VERSION;

    @Override
    public void sendMessage(String wrapperTokenId, int wrapperNo) throws IdpNetworkException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {

        ByteStrings.requireAllNonNull(new Object[]{wrapperTokenId});
        ByteStrings.requireAllNonNull(new Object[]{Integer.valueOf(wrapperNo)});

        // The provisioning data must report type 2, or the call throws before anything reaches the
        // channel.
        ProvisioningData pD = provider.createProvisioningData();
        if (pD.getTokenType() != expectedMessageVersion){
            throw new IllegalStateException(decodeChars(new char[] {}).intern());
        }
        // The finally block wipes secrets whether writing, provisioning or persisting succeeds or
        // throws.
        try {
            pD.writeTo(channel);
            // The byte starts at version 2. For DUAL_SEED the key size must be 0x40, and the byte
            // becomes 2 | 0x40 = 0x42.
            byte tokenType = expectedMessageVersion;
            if (this.tokenType == OathToken.TokenCapability.DUAL_SEED) {
                if (expectedMessageVersion != EXPECTED_MESSAGE_VERSION || pD.getKeySize() != 0x40) {
                    throw new IllegalStateException(decodeChars(new char[] {}).intern());
                }
                tokenType |= 0x40;
                stepCounter = (roundCounter + 69) % 128;
            }
            channel.put2(TokenParameter.TOKEN_TYPE, singleByte(tokenType));
            // Uninitialized data skips key provisioning but is still persisted.
            if (pD.isInitialized()) {
                stepCounter = (roundCounter + 121) % 128;
                channel.provision(pD.getKeyHandle(), pD.getSecret());
            }
            // Persisting comes after the type parameter and any secret are on the channel.
            channel.persist(wrapperTokenId);
        } finally {
            pD.wipeSecrets();
        }
    }
}
