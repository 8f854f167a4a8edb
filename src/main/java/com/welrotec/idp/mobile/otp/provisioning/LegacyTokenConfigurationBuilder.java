/*
 * Holds three secrets from the constructor and, on build, wraps them in a new ProvisioningKeys,
 * which is returned as the ProvisioningConfiguration.
 */
package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.provisioning.ProvisioningKeys;

/**
 * The LegacyTokenConfigurationBuilder builder.
 *
 */
public class LegacyTokenConfigurationBuilder {

    private SecureByteArray secretOne = null;

    private SecureByteArray secretTwo = null;

    private SecureByteArray secretThree = null;

    public LegacyTokenConfigurationBuilder(SecureByteArray secretOne, SecureByteArray secretTwo, SecureByteArray secretThree) {
        this.secretOne = secretOne;
        this.secretTwo = secretTwo;
        this.secretThree = secretThree;
    }

    public ProvisioningConfiguration build() {
        // Secrets keep the constructor's order; each build call creates a new ProvisioningKeys
        // over the same three SecureByteArray objects.
        ProvisioningKeys keys = new ProvisioningKeys(secretOne, secretTwo, secretThree);
        return keys;
    }

}
