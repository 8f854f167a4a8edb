/*
 * Collects a PIN input, a secret and a clear-text flag through the constructor, plus two integers
 * through chained setters, and hands all five to ProvisioningRequest2.create when build is called
 * to obtain a ProvisioningConfiguration.
 */
package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.provisioning.ProvisioningRequest2;

public class ClearTextSecretTokenConfigurationBuilder {

    private PinAuthInput authInput = null;

    private SecureByteArray secret = null;

    private boolean clearText = true;

    private int userTokenId = 1;

    /**
     * Defaults to 0xFF (255) unless setTokenSequenceNumber is called; like userTokenId, it is read
     * only at build time, so the setters must run before build to affect the result.
     */
    private int tokenSequenceNumber = 0xFF;

    public ClearTextSecretTokenConfigurationBuilder(PinAuthInput authInput, SecureByteArray secret, boolean clearText) {
        this.authInput = authInput;
        this.secret = secret;
        this.clearText = clearText;
    }

    public ProvisioningConfiguration build() {
        return ProvisioningRequest2.create(tokenSequenceNumber, userTokenId, authInput, secret, clearText);
    }

    /** @param tokenSequenceNumber the tokenSequenceNumber to set */
    public ClearTextSecretTokenConfigurationBuilder setTokenSequenceNumber(int tokenSequenceNumber) {
        this.tokenSequenceNumber = tokenSequenceNumber;
        return this;
    }

    /** @param userTokenId the userTokenId to set */
    public ClearTextSecretTokenConfigurationBuilder setUserTokenId(int userTokenId) {
        this.userTokenId = userTokenId;
        return this;
    }

}
