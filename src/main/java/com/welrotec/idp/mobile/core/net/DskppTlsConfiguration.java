package com.welrotec.idp.mobile.core.net;

import java.security.cert.X509Certificate;

/**
 * TLS settings of a DSKPP provisioning connection: the timeout, the permits and the pinned server certificates.
 * The default has the default timeout, no permit and no pinned certificate (the platform's trust store decides).
 */
public final class DskppTlsConfiguration {

    private final int timeout = TlsConfiguration.DEFAULT_TIMEOUT;
    private final TlsConfiguration.Permit[] permits = new TlsConfiguration.Permit[0];
    private final X509Certificate[] certificates = null;

    public int getTimeout() {
        return timeout;
    }

    public TlsConfiguration.Permit[] getPermits() {
        return permits.clone();
    }

    /** @return the pinned server certificates, or null when none is pinned. */
    public X509Certificate[] getCertificates() {
        return certificates;
    }
}
