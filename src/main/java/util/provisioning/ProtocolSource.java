/*
 * Single-method source of ProvisioningData; callers must handle network, storage, password-manager
 * and device-fingerprint failures.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

public interface ProtocolSource {
	ProvisioningData createProvisioningData() 
	  throws IdpNetworkException, IdpStorageException, PasswordManagerException, DeviceFingerprintException;
}
