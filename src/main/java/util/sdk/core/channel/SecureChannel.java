/*
 * Writes provisioning data from the protocol source into the token session, then persists that
 * session under the client id. Both collaborators are set once at construction, must be non-null,
 * and are used by sendMessage.
 */
package util.sdk.core.channel;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.checks.ByteStrings;
import util.provisioning.ProtocolSource;
import util.credential.TokenSession;

public class SecureChannel {

	protected ProtocolSource provider;
	protected TokenSession channel;

	public SecureChannel(ProtocolSource provider,
                         TokenSession channel) {
		ByteStrings.requireAllNonNull(provider, channel);
		this.provider = provider;
		this.channel = channel;
	}

	/**
	 * Keeps only the low eight bits of the int, so 0x1FF gives the single byte 0xFF.
	 */
	protected static byte[] singleByte(int input) {
		return new byte[] {(byte) input};
	}

	public void sendMessage(String clientId, int purpose)
			throws IdpNetworkException, IdpStorageException,
			PasswordManagerException, DeviceFingerprintException {
		ByteStrings.requireAllNonNull(clientId);
		// The int is autoboxed to an Integer before the check, so this check cannot fail.
		ByteStrings.requireAllNonNull(purpose);
		provider.createProvisioningData().writeTo(
				channel);
		// Runs only after writeTo returns, and an exception from either step reaches the caller.
		channel.persist(clientId);
	}
}
