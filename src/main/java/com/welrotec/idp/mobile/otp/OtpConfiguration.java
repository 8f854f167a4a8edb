package com.welrotec.idp.mobile.otp;

import com.welrotec.idp.mobile.core.IdpConfiguration;

import util.idp.sdk.otp.TokenRootConfig;

/**
 * Configuration of the OTP module: what happens to the stored tokens on a rooted device.
 */
public abstract class OtpConfiguration extends IdpConfiguration {

    /**
     * What the token managers do when the device is rooted.
     */
    public enum TokenRootPolicy {
        /** Keep working. */
        IGNORE,
        /** Remove the token that is being opened. */
        REMOVE_TOKEN,
        /** Remove every stored token. */
        REMOVE_ALL_TOKENS
    }

    protected OtpConfiguration() {
    }

    @Override
    public String getConfigurationName() {
        return OtpConfiguration.class.getName();
    }

    /**
     * Builds an OtpConfiguration; the root policy defaults to IGNORE.
     */
    public static class Builder {

        private TokenRootPolicy rootPolicy = TokenRootPolicy.IGNORE;

        public Builder setRootPolicy(TokenRootPolicy rootPolicy) {
            this.rootPolicy = rootPolicy;
            return this;
        }

        public OtpConfiguration build() {
            return new TokenRootConfig(rootPolicy);
        }
    }
}
