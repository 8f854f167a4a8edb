/*
 * Holds the client settings, copied field by field from a Builder whose constructor checks the
 * required values before any setter can run. The context must be non-null, and an Activity is
 * swapped for its application context. The appId, serverUrl and apiKey must be non-empty, and the
 * public key must be present, with RSA keys needing at least 2048 modulus bits. Optional parts
 * such as the raw byte source, byte provider, TLS options with trust manager and allowed hosts are
 * set through chained setters. build then copies whatever has been set into a config whose fields
 * are final.
 */
package util.config2;

import android.app.Activity;
import android.content.Context;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import util.client.ClientException;
import util.client.RawBytes;
import util.crypto.api.SecurityLevel;
import util.net.BytesProvider;
import util.net.BytesSource;
import util.net.ssl.TlsOptions;

/**
 * Your configuration with this class, created through its {@link Builder}
 *
 * <h2>Configuration wise</h2>
 * <ul>
 * <li>A context is necessary
 * <li>An appId, a serverUrl and an apiKey are necessary and must not be empty
 * <li>A public key is necessary; an RSA key needs at least 2048 bits
 * <li>Self-signed tls configurations are rejected
 * </ul>
 */
public class ClientConfig {

    private final String appId;

    private final String apiKey;

    private final String keyAlias;

    private final Context context;

    private final String serverUrl;

    private final PublicKey publicKey;

    private final BytesSource cacheConfig;

    private final RawBytes rawBytesSource;


    private final BytesProvider listener;

    private final TlsOptions tlsConfig;

    private final X509TrustManager trustManager;

    private final List<String> allowedHosts;

    private final List<String> hosts;

    private final SecurityLevel storage;

    /**
     * Stored as given; getRetryCount maps zero or negative values to 3.
     */
    private final int retryCount;


    /**
     * Copies references only, so a list passed to setAllowedHosts is the same object the config
     * later returns.
     */
    private ClientConfig(Builder builder) {

        this.publicKey = builder.publicKey;

        this.context = builder.context;

        this.serverUrl = builder.serverUrl;

        this.keyAlias = builder.keyAlias;

        this.appId = builder.appId;

        this.rawBytesSource = builder.rawBytesSource;

        this.listener = builder.listener;

        this.cacheConfig = builder.cacheConfig;

        this.apiKey = builder.apiKey;

        this.tlsConfig = builder.tlsConfig;

        this.trustManager = builder.trustManager;

        this.hosts = builder.hosts;

        this.allowedHosts = builder.allowedHosts;

        this.storage = builder.storage;

        this.retryCount = builder.retryCount;

    }

    public X509TrustManager getTrustManager() {
        return this.trustManager;
    }

    public TlsOptions getTlsConfig() {
        return this.tlsConfig;
    }

    /**
     * A fixed value that is not taken from the builder.
     */
    public String getPlatform() {
        return "android";
    }

    public String getAppId() {
        return appId;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public Context getContext() {
        return context;
    }

    public RawBytes getRawBytesSource() {
        return rawBytesSource;
    }

    public BytesProvider getListener() {
        return listener;
    }

    public BytesSource getCacheConfig() {
        return cacheConfig;
    }

    public String getApiKey() {
        return apiKey;
    }


    public List<String> getHosts() {
        return hosts;
    }

    public List<String> getAllowedHosts() {
        return allowedHosts;
    }

    public SecurityLevel getStorage() {
        return storage;
    }

    /**
     * Example: a stored 0 or -2 returns 3, a stored 5 returns 5.
     */
    public int getRetryCount() {
        return retryCount <= 0 ? 3 : retryCount;
    }

    /**
     * Collects settings; the required ones are checked in the constructor, so build itself does no
     * checks. The optional setters return this builder, which lets calls be chained.
     */
    public static class Builder {
        private static int nextCounter = 1;
        /**
         * Assigned by initConstants during class loading and mixed into every char that
         * decryptString produces.
         */
        private static long TIMESTAMP_SEED;
        private static int lastCounter = 0;

        private String appId;

        private Context context;

        private String keyAlias;

        private String apiKey;

        private String serverUrl;

        private PublicKey publicKey;

        private RawBytes rawBytesSource;

        private BytesProvider listener;

        private BytesSource cacheConfig;

        private TlsOptions tlsConfig;

        private X509TrustManager trustManager;

        private List<String> allowedHosts;

        private List<String> hosts;

        private SecurityLevel storage;

        private int retryCount = 3;


        static {
            // Runs once when the Builder class loads, so the seed is set before any constructor
            // can call decryptString.
            lastCounter = 0;
            nextCounter = 1;
            initConstants();
        }

        /**
         * Checks run in a fixed order: key first, then context, then the three strings. A bad key
         * is therefore reported even when other arguments are also invalid.
         */
        public Builder(final Context context, final String appId, final PublicKey publicKey, final String serverUrl, final String apiKey) throws ClientException {


            if (publicKey == null) throw new IllegalArgumentException(decryptString(new char[]{}).intern());
            else if (publicKey instanceof RSAPublicKey) {

                RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;

                if (rsaPublicKey.getPublicExponent() == null) {
                    throw new IllegalArgumentException(decryptString(new char[]{}).intern());
                }
                if (rsaPublicKey.getModulus() == null) {
                    throw new IllegalArgumentException(decryptString(new char[]{}).intern());
                }

                // toByteArray gives two's-complement bytes that may carry a leading zero byte.
                // Rebuilding the BigInteger and taking bitLength counts only significant bits: a
                // 2048-bit modulus gives 2048 and passes, while a 1024-bit one is rejected.
                if (new BigInteger(rsaPublicKey.getModulus().toByteArray()).bitLength() < 2048) {
                    throw new IllegalArgumentException("Invalid rsa key length");
                }
            }

            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            } else if (context instanceof Activity) {
                // Keeps the application-wide context rather than the activity itself, so the
                // config does not hold on to the activity.
                this.context = context.getApplicationContext();
            } else {
                // Any non-Activity Context reaches this branch and is stored as given.
                if (context instanceof android.content.Context) {
                    this.context = context;
                } else throw new IllegalArgumentException("Context must not be null");
            }

            // Empty means length zero; a string made only of spaces passes this check.
            if (appId == null || appId.length() == 0 || serverUrl == null || serverUrl.length() == 0 || apiKey == null || apiKey.length() == 0) {
                throw new IllegalArgumentException("Either one of your parameters are null or empty.");
            }

            this.apiKey = apiKey;

            this.publicKey = publicKey;

            this.appId = appId;

            this.serverUrl = serverUrl;


        }

        public ClientConfig.Builder setRawBytesSource(RawBytes rawBytesSource) {
            this.rawBytesSource = rawBytesSource;
            return this;
        }

        public ClientConfig.Builder setListener(BytesProvider listener) {
            this.listener = listener;
            return this;
        }


        /**
         * Rejects only options that accept self-signed certificates. Null options are allowed and
         * clear any earlier TLS setting. The trust manager is stored in either case, even when
         * options are null.
         */
        public ClientConfig.Builder setTlsConfig(TlsOptions options, X509TrustManager trustManager) {
            if (options != null && options.acceptsSelfSigned()) {
                throw new IllegalArgumentException("Self-signed tls configuration not allowed on Release Version!");
            }

            this.trustManager = trustManager;
            this.tlsConfig = options;
            return this;
        }

        public ClientConfig.Builder setAllowedHosts(List<String> allowedHosts) {
            this.allowedHosts = allowedHosts;
            return this;
        }


        /**
         * The same builder can build several configs, and they share every reference the builder
         * holds.
         */
        public ClientConfig build() throws ClientException {

            return new ClientConfig(this);
        }


        /**
         * Decodes an obfuscated string: the first char is the key for the remaining chars.
         */
        private static String decryptString(char[] encoded) {
            // The first char serves as the key for all remaining chars, so the output is one char
            // shorter than the input.
            char key = encoded[0];
            char[] decoded = new char[encoded.length - 1];
            int i = 1;
            while (i < encoded.length) {
                int counter = nextCounter + 35;
                lastCounter = counter % 128;
                // The int product key*i is XORed with the input char and the long seed, then cast
                // to char, which keeps only the low 16 bits. For example, position 2 with key k
                // yields the low 16 bits of (2k ^ encoded[2] ^ seed).
                decoded[i - 1] = (char) (key * i ^ encoded[i] ^ TIMESTAMP_SEED);
                i++;
                if (counter % 2 == 0) {
                    lastCounter = (nextCounter + 93) % 128;
                }
            }
            return new String(decoded);
        }

        /**
         * Called only from the static initializer; it sets the seed that decryptString mixes into
         * its output.
         */
        static void initConstants() {
            TIMESTAMP_SEED = 1616542593675019704L;
        }
    }
}
