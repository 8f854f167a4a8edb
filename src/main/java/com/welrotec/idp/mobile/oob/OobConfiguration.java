package com.welrotec.idp.mobile.oob;

import com.welrotec.idp.mobile.core.IdpConfiguration;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;

import util.oob.OobSettings;

/**
 * Configuration of the OOB module: TLS settings, root policy and the device fingerprint source.
 */
public abstract class OobConfiguration extends IdpConfiguration {

    /**
     * What the OOB module does when the device is rooted.
     */
    public enum OobRootPolicy {
        /** Keep working. */
        IGNORE,
        /** Refuse every OOB operation. */
        FAIL,
        /** Unregister the OOB client. */
        UNREGISTER
    }

    protected OobConfiguration() {
    }

    @Override
    public String getConfigurationName() {
        return OobConfiguration.class.getName();
    }

    /**
     * Builds an OobConfiguration; the defaults are root policy IGNORE, a default
     * {@link TlsConfiguration} and {@link DeviceFingerprintSource#DEFAULT}.
     */
    public static class Builder {

        private OobRootPolicy rootPolicy = OobRootPolicy.IGNORE;

        private TlsConfiguration tlsConfiguration = new TlsConfiguration();

        private DeviceFingerprintSource deviceFingerprintSource = DeviceFingerprintSource.DEFAULT;

        public Builder setTlsConfiguration(TlsConfiguration tlsConfiguration) {
            this.tlsConfiguration = tlsConfiguration;
            return this;
        }

        public Builder setRootPolicy(OobRootPolicy rootPolicy) {
            this.rootPolicy = rootPolicy;
            return this;
        }

        public Builder setDeviceFingerprintSource(DeviceFingerprintSource deviceFingerprintSource) {
            this.deviceFingerprintSource = deviceFingerprintSource;
            return this;
        }

        public OobConfiguration build() {
            return new OobSettings(rootPolicy, tlsConfiguration, deviceFingerprintSource);
        }
    }
}
