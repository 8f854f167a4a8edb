package util.net.ssl;

/**
 * The OOB client's connection settings: a timeout and the relaxations of the TLS checks that
 * the SDK's TlsConfiguration permits.
 */
public class TlsOptions {

    /**
     * A relaxation of the checks; without any, only https with a trusted certificate for the
     * server's host is accepted.
     */
    public enum TlsFlag {
        HOSTNAME_MISMATCH, INSECURE_CONNECTIONS, SELF_SIGNED_CERTIFICATES
    }

    private final int timeout;

    private final TlsFlag[] flags;

    /**
     * @param timeout connect and read timeout in milliseconds
     */
    public TlsOptions(int timeout, TlsFlag[] flags) {
        this.timeout = timeout;
        this.flags = flags.clone();
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * @return whether the flag was given.
     */
    public boolean allows(TlsFlag flag) {
        for (TlsFlag given : flags) {
            if (given == flag) {
                return true;
            }
        }
        return false;
    }

    public boolean acceptsSelfSigned() {
        return allows(TlsFlag.SELF_SIGNED_CERTIFICATES);
    }
}
