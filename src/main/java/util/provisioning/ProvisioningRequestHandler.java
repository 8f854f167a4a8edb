/*
 * Builds provisioning data from ProvisioningSettings by wrapping its keys in a ProtocolMessage and
 * its MAC key bytes in a ProtocolPayload. ProtocolFactory.createEngine picks the engine from the
 * settings' version and parses the pair. In every case, the finally block wipes the settings' own
 * key objects and calls KeyDerivation.release. A second call on the same settings therefore sees
 * wiped keys.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.sdk.core.derivation.KeyDerivation;

public class ProvisioningRequestHandler implements ProtocolSource {
    private ProvisioningSettings settings;

    public ProvisioningRequestHandler(ProvisioningSettings settings) {
        ByteStrings.requireAllNonNull(new Object[] {settings});
        this.settings = settings;
    }

    @Override
    public ProvisioningData createProvisioningData() {
        ProtocolPayload payload = null;
        ProtocolMessage message = null;
        SecureByteArray secondaryKey = null;
        SecureByteArray primaryKey = null;
        byte[] macBytes = null;
        ProvisioningData data;
        try {
            macBytes = settings.getMacKey().toByteArray();
            primaryKey = settings.getPrimaryKey();
            secondaryKey = (settings.getSecondaryKey() != null ? settings.getSecondaryKey() : null);
            // getKeyLength returns the settings' protocol version, so it serves as the message
            // version, the payload count and the engine selector.
            message = new ProtocolMessage(settings.getKeyLength(), primaryKey, secondaryKey, null);
            payload = new ProtocolPayload(0, null, macBytes, settings.getKeyLength());
            data = ProtocolFactory.createEngine(settings.getKeyLength()).parseResponse(message, payload);
        } catch (WrappedException e) {
            throw new IdpRuntimeException(e, e.getMessage());
        } finally {
            ByteStrings.clearBytes(macBytes);
            // Each null check covers a failure before that variable was assigned. primaryKey is
            // also the message's primary key, so message.wipe wipes it a second time.
            if (primaryKey != null) {
                primaryKey.wipe();
            }
            if (secondaryKey != null) {
                secondaryKey.wipe();
            }
            if (message != null) {
                message.wipe();
            }
            if (payload != null) {
                payload.clear();
            }
            KeyDerivation.release();
        }
        return data;
    }

}
