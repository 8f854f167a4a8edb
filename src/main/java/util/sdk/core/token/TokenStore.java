/*
 * Provisions a token for a client through the inherited provider and channel. sendMessage requires
 * a non-null client id, builds provisioning data, and accepts it only when its token type matches
 * this store's tokenType. It then writes the data and token type to the channel, provisions the
 * key when the data is initialized, and persists under the client id. decryptText builds the
 * exception message.
 */
package util.sdk.core.token;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.sdk.core.channel.SecureChannel;
import util.checks.ByteStrings;
import util.provisioning.ProtocolSource;
import util.provisioning.ProvisioningData;
import util.credential.TokenParameter;
import util.credential.TokenSession;

public class TokenStore
        extends SecureChannel {
    public TokenStore(ProtocolSource provider, TokenSession channel) {
        super(provider, channel);
    }

    // Shifts every char, rotates the result by paramInt3 and optionally reverses it.
    private static String decryptText(int paramInt1, boolean paramBoolean, int paramInt2, int paramInt3, char[] paramArrayOfChar) {
        char[] arrayOfChar = new char[paramInt1];
        for (int j = 0; j < paramInt1; j++) {
            arrayOfChar[j] = ((char) (paramArrayOfChar[j] + paramInt2));
            // Each char's net shift is paramInt2 minus charOffset, so the 169 passed below gives
            // +97.
            arrayOfChar[j] -= charOffset;
        }
        if (paramInt3 > 0) {
            char[] arrayOfChar2 = new char[paramInt1];
            // The copy is needed because rotating within one array would overwrite chars not yet
            // moved.
            System.arraycopy(arrayOfChar, 0, arrayOfChar2, 0, paramInt1);
            // This rotates left by paramInt3, so "abcde" with 2 becomes "cdeab".
            System.arraycopy(arrayOfChar2, 0, arrayOfChar, paramInt1 - paramInt3, paramInt3);
            System.arraycopy(arrayOfChar2, paramInt3, arrayOfChar, 0, paramInt1 - paramInt3);
        }
        if (paramBoolean) {
            char[] arrayOfChar2 = new char[paramInt1];
            for (int k = 0; k < paramInt1; k++) {
                arrayOfChar2[k] = arrayOfChar[(paramInt1 - k - 1)];
            }
            arrayOfChar = arrayOfChar2;
        }
        return new String(arrayOfChar);
    }

    static void initOffset() {
        charOffset = 72;
    }

    @Override
    public void sendMessage(String clientId, int purpose)
            throws IdpNetworkException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{clientId});
        ByteStrings.requireAllNonNull(new Object[]{Integer.valueOf(purpose)});
        ProvisioningData provisioningData = provider.createProvisioningData();
        // Provisioning data of any other token type is rejected before anything reaches the
        // channel.
        if (provisioningData.getTokenType() != tokenType) {
            throw new IllegalStateException(decryptText(23, true, 169, 10, new char[0]).intern());
        }
        // The finally block wipes the secrets even when writing, provisioning or persisting
        // throws.
        try {
            provisioningData.writeTo(channel);
            channel.put2(TokenParameter.TOKEN_TYPE, singleByte(tokenType));
            if (provisioningData.isInitialized()) {
                channel.provision(provisioningData.getKeyHandle(), provisioningData.getSecret());
            }
            channel.persist(clientId);
        } finally {
            provisioningData.wipeSecrets();
        }
    }

    private static int charOffset;

    static {
        initOffset();
    }

    /**
     * This value is both checked against the provisioning data and written to the channel as
     * TOKEN_TYPE.
     */
    private byte tokenType = 1;

}
