/*
 * Contract for building a provisioning request from credentials, device id and challenge, and for
 * turning the response payload into ProvisioningData.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.checked.WrappedException;
import util.random.SecureRandomSource;

public abstract class ProtocolFactory2 {
	public abstract ProtocolMessage createProtocol(
		SecureString credentials, byte[] deviceId, byte[] challenge, SecureRandomSource rand)
	throws WrappedException ;

	public abstract ProvisioningData parseResponse(ProtocolMessage proto, ProtocolPayload payload) throws WrappedException ;
}
