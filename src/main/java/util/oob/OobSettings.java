/*
 * Holds the root policy, TLS configuration and device fingerprint source; OobManagerImpl reads the
 * TLS configuration and fingerprint source when it builds its client.
 */
package util.oob;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.oob.OobConfiguration;

public class OobSettings extends OobConfiguration
{
    /**
     * The only constructor overwrites all three defaults, so passing null leaves that field null
     * rather than the default value.
     */
    private OobRootPolicy rootPolicy = OobRootPolicy.IGNORE;
    private DeviceFingerprintSource fingerprintSource = DeviceFingerprintSource.DEFAULT;
    private TlsConfiguration tlsConfiguration = new TlsConfiguration();

    public OobSettings(OobRootPolicy rootPolicy, TlsConfiguration tlsConfiguration, DeviceFingerprintSource fingerprintSource)
    {
        this.rootPolicy = rootPolicy;
        this.tlsConfiguration = tlsConfiguration;
        this.fingerprintSource = fingerprintSource;
    }

    public DeviceFingerprintSource getFingerprintSource()
    {
        return fingerprintSource;
    }

    public TlsConfiguration getTlsConfiguration()
    {
        return tlsConfiguration;
    }

    public OobRootPolicy getRootPolicy()
    {
        return rootPolicy;
    }
}
