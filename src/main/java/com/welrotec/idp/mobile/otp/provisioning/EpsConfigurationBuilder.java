package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import util.provisioning.ProvisioningSession;

/**
 * The EpsConfiguration builder.
 * 
 */
public class EpsConfigurationBuilder {

    private SecureString username = null;

    private URL serviceUrl = null;

    private MobileProvisioningProtocol protocol = null;

    private String clientId = null;

    private byte[] publicExponent = null;

    private byte[] modulus = null;

    private Map<String, SecureString> provisioningRequestHeaders = new HashMap<String, SecureString>();

    private TlsConfiguration tlsConfiguration = new TlsConfiguration();

    /**
     * Constructs the EpsConfigurationBuilder.
     * 
     * @param username The username.
     * @param serviceUrl The URL of the EPS.
     * @param protocol The version of the EPS provisioning protocol.
     * @param clientId The client identifier.
     * @param publicKey The RSA public key whose exponent and modulus are used.
     */
    public EpsConfigurationBuilder(SecureString username, URL serviceUrl, MobileProvisioningProtocol protocol, String clientId, RSAPublicKey publicKey) {
        this(username, serviceUrl, protocol, clientId, publicKey.getPublicExponent().toByteArray(), publicKey.getModulus().toByteArray());
    }

    /**
     * Constructs the EpsConfigurationBuilder.
     * 
     * @param username The username.
     * @param serviceUrl The URL of the EPS.
     * @param protocol The version of the EPS provisioning protocol.
     * @param clientId The client identifier.
     * @param publicExponent The public exponent of the RSA public key.
     * @param modulus The modulus of the RSA public key.
     */
    public EpsConfigurationBuilder(SecureString username, URL serviceUrl, MobileProvisioningProtocol protocol, String clientId, byte[] publicExponent, byte[] modulus) {
        this.username = username;
        this.serviceUrl = serviceUrl;
        this.protocol = protocol;
        this.clientId = clientId;
        this.publicExponent = publicExponent;
        this.modulus = modulus;
    }

    /**
     * Build the EpsConfiguration.
     * 
     * @return the EpsConfiguration
     */
    public ProvisioningConfiguration build() {
        ProvisioningSession configuration = new ProvisioningSession(username, serviceUrl, protocol.getVersion(), clientId, publicExponent, modulus);
        configuration.setValues(provisioningRequestHeaders);
        configuration.setTlsConfiguration(tlsConfiguration);

        return configuration;
    }

    /** @param provisioningRequestHeaders the provisioningRequestHeaders to set */
    public EpsConfigurationBuilder setProvisioningRequestHeaders(Map<String, SecureString> provisioningRequestHeaders) {
        this.provisioningRequestHeaders = provisioningRequestHeaders;
        return this;
    }

    /** @param tlsConfiguration the tlsConfiguration to set */
    public EpsConfigurationBuilder setTlsConfiguration(TlsConfiguration tlsConfiguration) {
        this.tlsConfiguration = tlsConfiguration;
        return this;
    }

}
