package util.idp.core.request;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.checks.ByteStrings;
import util.credential.TokenParameter;
import util.credential.TokenSession;
import util.provisioning.ProtocolSource;
import util.provisioning.ProvisioningData;
import util.sdk.core.channel.SecureChannel;

/**
 * Writes a provisioned VIC token: the provisioning data of the CAP scheme (token type 1), stored with the VIC
 * capability bit (0x80) in its token type, which is how the VIC token manager tells its tokens apart.
 */
public class ProvisioningRequest extends SecureChannel {

    /** The token type the provisioning data must carry. */
    private static final byte CAP_TOKEN_TYPE = 1;

    /** The capability bit of a VIC token in the stored token type. */
    private static final int VIC_CAPABILITY = 0x80;

    public ProvisioningRequest(ProtocolSource source, TokenSession session) {
        super(source, session);
    }

    @Override
    public void sendMessage(String tokenName, int protocol)
            throws IdpNetworkException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(tokenName);
        ProvisioningData data = provider.createProvisioningData();
        if (data.getTokenType() != CAP_TOKEN_TYPE) {
            throw new IllegalStateException("The provisioning data is not of a VIC token: type "
                    + data.getTokenType());
        }
        try {
            data.writeTo(channel);
            channel.put2(TokenParameter.TOKEN_TYPE, singleByte(CAP_TOKEN_TYPE | VIC_CAPABILITY));
            if (data.isInitialized()) {
                channel.provision(data.getKeyHandle(), data.getSecret());
            }
            channel.persist(tokenName);
        } finally {
            data.wipeSecrets();
        }
    }
}
