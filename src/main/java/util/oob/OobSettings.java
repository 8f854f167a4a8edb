package util.oob;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.oob.OobConfiguration;

public class OobSettings extends OobConfiguration
{
    private OobRootPolicy m_RootPolicy = OobRootPolicy.IGNORE;
    private DeviceFingerprintSource m_FP = DeviceFingerprintSource.DEFAULT;
    private TlsConfiguration m_TlsCfg = new TlsConfiguration();

    public OobSettings(OobRootPolicy rootPolicy, TlsConfiguration tlsCfg, DeviceFingerprintSource fp)
    {
        m_RootPolicy = rootPolicy;
        m_TlsCfg = tlsCfg;
        m_FP = fp;
    }

    public DeviceFingerprintSource getFingerprintSource()
    {
        return m_FP;
    }

    public TlsConfiguration getTlsConfiguration()
    {
        return m_TlsCfg;
    }

    public OobRootPolicy getRootPolicy()
    {
        return m_RootPolicy;
    }
}
