/*
 * Gathers a protocol version and two or three secrets, then builds a ProvisioningSettings
 * configuration, choosing its constructor by whether a secondary secret was supplied.
 */
package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.provisioning.ProvisioningSettings;

/**
 * The OfflineTokenConfigurationBuilder builder.
 * 
 */
public class OfflineTokenConfigurationBuilder {

    private MobileProvisioningProtocol protocol = null;

    private SecureByteArray primarySecret = null;

    private SecureByteArray finalSecret = null;

    private SecureByteArray secondarySecret = null;

    public OfflineTokenConfigurationBuilder(MobileProvisioningProtocol protocol, SecureByteArray primarySecret, SecureByteArray finalSecret) {
        // Delegates with secondarySecret set to null, which later steers build to the two-secret
        // ProvisioningSettings constructor.
        this(protocol, primarySecret, null, finalSecret);
    }

    public OfflineTokenConfigurationBuilder(MobileProvisioningProtocol protocol, SecureByteArray primarySecret, SecureByteArray secondarySecret, SecureByteArray finalSecret) {
        this.protocol = protocol;
        this.primarySecret = primarySecret;
        this.secondarySecret = secondarySecret;
        this.finalSecret = finalSecret;
    }

    public ProvisioningConfiguration build() {
        ProvisioningConfiguration configuration = null;

        // A null secondarySecret, from either constructor, selects the variant without it;
        // protocol must be non-null because getVersion is called, e.g. PROVISIONING_PROTOCOL_V2
        // passes version 2.
        if (secondarySecret == null) {
            configuration = new ProvisioningSettings(protocol.getVersion(), primarySecret, finalSecret);
        } else {
            configuration = new ProvisioningSettings(protocol.getVersion(), primarySecret, secondarySecret, finalSecret);
        }

        return configuration;
    }

}
