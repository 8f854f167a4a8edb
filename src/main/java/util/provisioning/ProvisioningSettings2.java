/*
 * Configuration that can make a ProtocolSource for a URL; its key length is the version it was
 * given.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;

public abstract class ProvisioningSettings2 extends ProvisioningConfiguration {
	public ProvisioningSettings2(int version) {
		super(version);
	}

	public abstract ProtocolSource createSource(String url);

	public int getKeyLength() {
		return version;
	}
}
