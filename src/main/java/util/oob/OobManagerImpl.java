/*
 * Builds and caches one client factory that the OOB message, notification, registration and
 * unregistration managers share, because each manager created here is handed this object. The
 * constructor checks that MobileIdpCore holds the needed configuration, keeps the settings and
 * secret store it returns, and registers itself as an observer of that store. On first use,
 * getClient() assembles a client config from the TLS settings, a device fingerprint callback, a
 * public key built from the stored modulus and exponent, and a callback that reads the OOB secret
 * on demand. When the store reports a change for the OOB method, update() destroys the cached
 * client so the next getClient() builds a new one.
 */
package util.oob;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.Tools;
import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobManager;
import com.welrotec.idp.mobile.oob.message.OobMessageManager;
import com.welrotec.idp.mobile.oob.notification.OobNotificationManager;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationManager;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationManager;

import java.net.URL;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import util.checks.ByteStrings;
import util.client.ClientException;
import util.client.ClientFactory;
import util.client.RawBytes;
import util.config2.ClientConfig;
import util.idp.core.MobileIdpCore;
import util.auth.credential.Authenticator;
import util.auth.credential.PasswordManager2;
import util.auth.credential.SecureStoreException;
import util.net.BytesProvider;
import util.tls.OobDefaults;
import util.device.DeviceFingerprint;
import util.device.DeviceIdException;
import util.oob.message.OobMessageManagerImpl;
import util.net.ssl.TlsOptions;
import util.notification.NotificationManagerImpl;
import util.oob.registration.ClientProvider;
import util.oob.registration.RegistrationManager;
import util.oob.registration.UnregistrationManager;

public class OobManagerImpl implements OobManager, Observer, ClientProvider
{
    /**
     * Shared value mixed into every character by decryptString; the static initializer sets it
     * through initDecodeKey.
     */
    private static long decodeKey;
    private static int decodeState;
    private static int decodeSeed;

    /**
     * Cached client: null until the first getClient() and again after update() discards it; both
     * methods are synchronized, so this object's monitor guards it.
     */
    private ClientFactory session = null;

    private URL serverUrl;
    private String applicationId;
    private String applicationName;
    private byte[] publicKeyExponent;
    private byte[] publicKeyModulus;

    private final OobSettings settings;
    private final PasswordManager2 secretStore;

    /**
     * Runs once when the class loads, before any constructor, so decodeKey is set before any
     * lookup string is produced.
     */
    static
    {
        initDecodeKey();
        decodeState = 0;
        decodeSeed = 1;
    }

    // Decodes an obfuscated string; the first element is the per-string key.
    private static String decryptString(char[] ch)
    {
        // The first element is used as a numeric key and is not part of the result, so the output
        // is one char shorter than the input.
        int keyL = ch[0];

        char[] out = new char[ch.length - 1];

        int start = decodeSeed + 105;
        decodeState = start % 128;

        for (int idx = 1; idx < ch.length; idx++)
        {
            // Each char is XORed with its index times the key and with decodeKey; the cast to char
            // keeps only the low 16 bits of the long result.
            out[idx-1] = (char)(ch[idx] ^ (idx * keyL) ^ decodeKey);
            int dummy = decodeSeed + 29;
            decodeState = dummy % 128;
        }

        return new String(out);
    }

    public OobManagerImpl(URL serviceUrl, String applicationId, String applicationName,
                          byte[] publicKeyExponent, byte[] publicKeyModulus)
    {
        ByteStrings.requireAllNonNull(serviceUrl, applicationId, applicationName,
                publicKeyExponent, publicKeyModulus);

        // Construction fails unless MobileIdpCore returns a configuration for this key; the same
        // lookup is repeated below and cast to OobSettings, so the stored object must be an
        // OobSettings.
        if (MobileIdpCore.getInstance().getConfiguration(decryptString(new char[]{}).intern()) == null)
        {
            throw new IllegalArgumentException(decryptString(new char[]{}).intern());
        }

        this.serverUrl = serviceUrl;
        this.applicationId = applicationId;
        this.applicationName = applicationName;
        // The key arrays are stored as given, not copied here, so later changes by the caller
        // alter the key that createClient builds.
        this.publicKeyExponent = publicKeyExponent;
        this.publicKeyModulus = publicKeyModulus;

        this.settings = (OobSettings)MobileIdpCore.getInstance().getConfiguration(decryptString(new char[]{}).intern());
        this.secretStore = (PasswordManager2)MobileIdpCore.getInstance().getSecretStore();
        // From here on, store notifications reach update(), which is how a changed OOB secret
        // invalidates the cached client.
        this.secretStore.addObserver(this);
    }

    /**
     * Called only from getClient() while its lock is held; each permitted TLS relaxation becomes
     * one flag, so with all three settings false the flag array is empty.
     */
    private ClientConfig createClient() throws ClientException
    {
        TlsConfiguration cfg = settings.getTlsConfiguration();
        List<TlsOptions.TlsFlag> flags = new ArrayList<TlsOptions.TlsFlag>();

        if (cfg.isHostnameMismatchPermitted())
            flags.add(TlsOptions.TlsFlag.HOSTNAME_MISMATCH);
        if (cfg.isInsecureConnectionsPermitted())
            flags.add(TlsOptions.TlsFlag.INSECURE_CONNECTIONS);
        if (cfg.isSelfSignedServerCertificatesPermitted())
            flags.add(TlsOptions.TlsFlag.SELF_SIGNED_CERTIFICATES);

        TlsOptions tlsCfg = new TlsOptions(cfg.getTimeout(),
                flags.toArray(new TlsOptions.TlsFlag[flags.size()]));

        // The provider recomputes the fingerprint on every getBytes() call and rethrows
        // DeviceFingerprintException as DeviceIdException, which must be unchecked because
        // getBytes() declares no exceptions; getClient() catches it.
        final DeviceFingerprintSource fps = settings.getFingerprintSource();
        BytesProvider fingerprint = new BytesProvider()
        {
            @Override
            public byte[] getBytes()
            {
                try
                {
                    return new DeviceFingerprint(fps).getData();
                }
                catch (DeviceFingerprintException ex)
                {
                    throw new DeviceIdException(ex.getCode(), ex.getMessage(), ex.getCause());
                }
            }
        };

        // Modulus is passed before exponent, the reverse of the constructor's parameter order.
        PublicKey key = Tools.generatePublicKeyFromByteArray(this.publicKeyModulus, this.publicKeyExponent);

        ClientConfig.Builder cfgBuilder = new ClientConfig.Builder(ApplicationContextHolder.getContext(), this.applicationName, key,
                                                                           this.serverUrl.toString(), this.applicationId);
        cfgBuilder.setTlsConfig(tlsCfg, null);
        cfgBuilder.setListener(fingerprint);
        cfgBuilder.setAllowedHosts(OobDefaults.ALLOWED_HOSTS);
        cfgBuilder.setRawBytesSource(new RawBytes()
        {
            @Override
            public byte[] getBytes()
            {
                // The secret is read again on every call rather than held by this object, and it
                // is wiped in finally on success and failure alike; the null check covers a
                // readSecret that threw before assignment.
                SecureByteArray secret = null;
                try
                {
                    secret = secretStore.readSecret(Authenticator.AuthMethod.OOB);
                    return secret.toByteArray();
                }
                catch (PasswordManagerException ex)
                {
                    // Rethrown as SecureStoreException, which getClient() converts to an
                    // OobException.
                    throw new SecureStoreException(ex.getCode(), ex.getMessage(), ex.getCause());
                }
                finally
                {
                    if (secret != null)
                        secret.wipe();
                }
            }
        });

        return cfgBuilder.build();
    }

    static void initDecodeKey() {

        decodeKey = 1560332255657261884L;
    }


    /**
     * Builds the client only when none is cached and returns the same instance until update()
     * clears it; being synchronized, two concurrent first calls cannot both build one. If building
     * throws any of the three caught exceptions, it is wrapped in an OobException and session
     * stays null, so the next call tries again.
     */
    @Override
    public synchronized ClientFactory getClient() throws OobException
    {
            if (session == null)
            {
                try
                {
                    session = new ClientFactory(createClient());
                }
                catch (ClientException ex)
                {
                    throw new OobException(ex, decryptString(new char[]{}).intern());
                }
                catch (DeviceIdException ex)
                {
                    throw new OobException(ex, decryptString(new char[]{}).intern());
                }
                catch (SecureStoreException ex)
                {
                    throw new OobException(ex, decryptString(new char[]{}).intern());
                }
            }

            return session;
    }

    /**
     * Each manager getter returns a new object that is given this instance, so all of them reach
     * the same cached client through getClient().
     */
    @Override
    public OobMessageManager getOobMessageManager(String appName, String userId)
    {
        return new OobMessageManagerImpl(this, appName, userId);
    }

    @Override
    public OobNotificationManager getOobNotificationManager(String userId)
    {
        return new NotificationManagerImpl(this, userId);
    }

    @Override
    public OobRegistrationManager getOobRegistrationManager()
    {
        return new RegistrationManager(this);
    }

    @Override
    public OobUnregistrationManager getOobUnregistrationManager(String userId)
    {
        return new UnregistrationManager(this, userId);
    }

    /**
     * Destroys the client when the secret store reports the OOB secret. getClient() creates a new one on the next call.
     */
    @Override
    public synchronized void update(Observable observable, Object obj)
    {
        // Notifications that are not an AuthMethod, name another method, or arrive while no client
        // is cached leave the state unchanged.
        if (obj instanceof Authenticator.AuthMethod && (Authenticator.AuthMethod)obj == Authenticator.AuthMethod.OOB && this.session != null)
        {
            this.session.destroy();
            this.session = null;
        }
    }
}
