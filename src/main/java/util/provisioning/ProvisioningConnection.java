package util.provisioning;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.net.DskppTlsConfiguration;

/**
 * The DSKPP client that {@link ProvisioningRequest#createSource} hands out: it would run RFC 6063's four-pass
 * exchange with the request's server over TLS. The messages of that exchange are built and read by the DSKPP
 * engine of util.cipher (DskppXml, AuthHelper and the operations of its TokenGenerator), whose classes are all
 * package-private there; no public class of the SDK runs them, so this client has no engine to run the exchange
 * with, and it refuses to provision. It is never made either: no ProvisioningRequest can be constructed (see
 * README, "Security SDK jobs stopped by hidden strings").
 */
public class ProvisioningConnection implements ProtocolSource {

    /**
     * @param request          the DSKPP request to provision.
     * @param tlsConfiguration the TLS settings of the connection to the request's server.
     */
    public ProvisioningConnection(ProvisioningRequest request, DskppTlsConfiguration tlsConfiguration) {
    }

    /**
     * @throws IdpRuntimeException always: the DSKPP engine cannot be reached from here.
     */
    @Override
    public ProvisioningData createProvisioningData() {
        throw new IdpRuntimeException("DSKPP provisioning is not available: no DSKPP engine can run the exchange");
    }
}
