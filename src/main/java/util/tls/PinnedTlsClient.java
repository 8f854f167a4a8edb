/*
 * Sends a request body as an HTTP POST and returns the response bytes wrapped in a SecureText,
 * choosing server trust from the configured permits and pinned certificates. post checks its
 * arguments and the URL scheme, then configureConnection sets headers, hostname verification and a
 * socket factory before the body is written and a 200 response is read. When certificates are
 * pinned, loadKeyStore and storeCertificates keep them in a private app file whose password is
 * derived by PBKDF2 from a per-instance random secret and salt. PinnedTrustManager then checks
 * each server chain against that store and the pinned public keys. Text constants come from
 * decodeString over a static character table, and response headers are kept in a static field
 * shared by all instances.
 */
package util.tls;

import android.content.Context;
import android.os.Build;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.net.DskppTlsConfiguration;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.core.net.TlsConfiguration.Permit;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import util.checks.ByteStrings;
import util.checks.SecureText;
import util.crypto2.HmacAlgorithm;
import util.crypto2.Pbkdf2;
import util.hex.Hex;
import util.random.SecureRandomSource;
import util.store.KeyStoreRuntimeException;

/**
 * Makes HTTPS POST requests with optional certificate pinning.
 */
public class PinnedTlsClient {

    /**
     * One generator shared by every instance; it supplies the randomness passed to each
     * SSLContext.init.
     */
    private static SecureRandomSource randomSource;
    /**
     * Table read by decodeString; every caller reads its own consecutive slice of it.
     */
    private static char[] cipherChars;
    /**
     * One trust manager from createTrustManager, shared by all instances and used when self-signed
     * certificates are permitted but nothing is pinned.
     */
    private static TrustManager[] defaultTrustManagers;
    /**
     * Mixed into every character by decodeString, multiplied by the character's index.
     */
    private static long xorKey;

    static {
        // staticInit runs first so that cipherChars and xorKey are set before any decodeString
        // call.
        PinnedTlsClient.staticInit();
        // A URL whose protocol is in neither array is rejected by requireSecureUrl.
        httpSchemes = new String[]{"http", "https"};
        httpsSchemes = new String[]{"https"};
        randomSource = new SecureRandomSource();
        // Built once at class load, so every client without pins reuses the same manager.
        defaultTrustManagers = new TrustManager[]{PinnedTlsClient.createTrustManager()};
    }

    /**
     * Null when built from a plain TlsConfiguration; a non-empty array switches applySocketFactory
     * to the key store and PinnedTrustManager path.
     */
    private X509Certificate[] pinnedCertificates;
    /**
     * Static, so getResponseHeaders returns the headers of the latest successful response read by
     * any instance, or null before the first one.
     */
    private static Map<String, List<String>> responseHeaders;
    private static final String[] httpSchemes;
    private static final String[] httpsSchemes;
    /**
     * Used as the connect timeout, which configureConnection and applySocketFactory both set.
     */
    private int timeoutMillis;
    /**
     * May be null; hasPermit then reports every permit as absent.
     */
    private Permit[] permits;
    /**
     * 32 random bytes created on the first loadKeyStore; it lives only in this instance, so the
     * stored key store can only be reopened by the instance that wrote it.
     */
    private byte[] macSalt;
    /**
     * 64 random bytes created lazily by deriveKeyStorePassword; together with macSalt it is the
     * only input to the key store password.
     */
    private byte[] macSecret;
    /**
     * Sent as request headers on each post; may be null.
     */
    Map<String, SecureString> extraHeaders;


    /**
     * Only this constructor takes pinned certificates from the configuration.
     */
    public PinnedTlsClient(Map<String, SecureString> extraHeaders, DskppTlsConfiguration securityConfig) {
        // Salt and secret start empty and are created on the first key store access.
        this.macSalt = null;
        this.macSecret = null;

        this.timeoutMillis = securityConfig.getTimeout();
        this.permits = securityConfig.getPermits();
        this.pinnedCertificates = securityConfig.getCertificates();
        this.extraHeaders = extraHeaders;
    }

    /**
     * Without pinned certificates the socket factory is chosen by the SELF_SIGNED_CERTIFICATES
     * permit alone.
     */
    public PinnedTlsClient(Map<String, SecureString> extraHeaders, TlsConfiguration securityConfig) {
        this.macSalt = null;
        this.macSecret = null;

        this.timeoutMillis = securityConfig.getTimeout();
        this.permits = securityConfig.getPermits();
        this.pinnedCertificates = null;
        this.extraHeaders = extraHeaders;
    }

    public SecureString post(URL url, String body) throws IdpNetworkException {
        // Both checks raise IllegalArgumentException before any network work is done.
        requireNonNull(url, decodeString(0, '\0', 11).intern());
        requireNonNull(body, decodeString(11, '\u6e06', 19).intern());
        // Rejects plain http unless permitted, and any other scheme, before a connection is
        // opened.
        requireSecureUrl(url);
        HttpURLConnection connection = null;
        try {
            // The body is encoded with the charset named by decodeString; its byte count, not its
            // character count, sets the fixed streaming length.
            byte[] postData = body.getBytes(decodeString(30, '\0', 8).intern());

            // The cast holds for http and https URLs, the only schemes that pass requireSecureUrl.
            connection = (HttpURLConnection) url.openConnection();
            // Everything must be configured before getOutputStream, which starts the request.
            configureConnection(connection, postData.length);
            // The stream is closed even if the write fails, which completes the fixed-length body.
            writeAndClose(connection.getOutputStream(), postData);

            // readResponseBody throws for any status other than 200, so only a successful body
            // reaches the caller.
            return new SecureText(readResponseBody(connection), true);

        } catch (UnsupportedEncodingException e) {
            // This catch must stay before the IOException one, because
            // UnsupportedEncodingException is a subclass of IOException; a missing charset is
            // reported as a runtime fault rather than a network fault.
            throw new IdpRuntimeException(e, e.getMessage());
        } catch (IOException e) {
            // Connection, write and read failures, including a non-200 status, all surface as
            // IdpNetworkException.
            throw new IdpNetworkException(e, e.getMessage());
        } finally {
            // Null only when openConnection failed; otherwise the connection is released on every
            // path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns a trust manager that checks nothing but the validity period of each certificate in
     * the server chain.
     */
    public static X509TrustManager createTrustManager() {
        X509TrustManager trustManager = new X509TrustManager() {
            private static boolean byteInput;
            private static int charShift;
            private static boolean charInput;
            private static char[] alphabet;

            static {
                // Sets the flags, shift and table that decode uses, before any instance exists.
                initDecoder();
            }

            // Picks its input from the flags, byte array first, then char array, then int array.
            // It walks that input in reverse and maps each value through alphabet at an offset and
            // then subtracts charShift.
            private static String decode(char[] chars, int offset, int[] ints, byte[] bytes) {
                char[] table = alphabet;
                int shift = charShift;
                if (byteInput) {
                    int length = bytes.length;
                    char[] result = new char[length];
                    for (int i = 0; i < length; i++) {
                        result[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
                    }
                    return new String(result);
                }
                if (charInput) {
                    int length = chars.length;
                    char[] result = new char[length];
                    for (int i = 0; i < length; i++) {
                        result[i] = (char) (table[chars[length - 1 - i] - offset] - shift);
                    }
                    return new String(result);
                }
                int length = ints.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[ints[length - 1 - i] - offset] - shift);
                }
                return new String(result);
            }

            static void initDecoder() {
                // Because byteInput is set, decode always takes its byte array path.
                byteInput = true;
                charShift = 299;
                alphabet = new char[]{};
                charInput = true;
            }

            /**
             * No accepted issuers are reported.
             */
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Returns null, not an empty array.
                return null;
            }

            /**
             * Client certificates are not checked.
             */
            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            /**
             * Check if each servers certificate is still valid.
             */
            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType)
                    throws CertificateException {
                try {
                    // The first certificate outside its validity period stops the loop; any other
                    // CertificateException propagates unchanged.
                    for (int i = 0, length = certs.length; i < length; i++) {
                        certs[i].checkValidity();
                    }
                } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                    // Expired and not-yet-valid failures are both reported as a plain
                    // CertificateException.
                    throw new CertificateException(decode(null, 127, null, new byte[]{}).intern());
                }
            }
        };
        return trustManager;
    }

    /**
     * Throws a IllegalArgumentException if arg is null
     */
    private static void requireNonNull(Object arg, String message) {
        // Only null is rejected; empty strings and other values pass.
        if (arg == null) {
            throw new IllegalArgumentException(message);
        }
    }

    private void configureConnection(HttpURLConnection connection, int length) {
        // Hostname verification and the socket factory are set only for https; a permitted http
        // URL skips both.
        if (isHttpsScheme(connection.getURL())) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            applyHostnameVerifier(httpsConnection);
            applySocketFactory(httpsConnection);
        }

        // Output must be enabled for getOutputStream to be allowed.
        connection.setDoOutput(true);
        // Fixed-length mode sends a Content-Length of exactly this many bytes, so the data written
        // later must match postData.length.
        connection.setFixedLengthStreamingMode(length);
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(timeoutMillis);
        // Extra headers are set afterwards, so an entry with the same name replaces this value,
        // since setRequestProperty overwrites.
        connection.setRequestProperty(decodeString(69, '\udf68', 12).intern(), "application/x-www-form-urlencoded");

        if (extraHeaders != null) {
            for (Map.Entry<String, SecureString> entry : extraHeaders.entrySet()) {
                // Each value is sent as its toString text.
                connection.setRequestProperty(entry.getKey(), entry.getValue().toString());
            }
        }

        // Only on API levels 14 to 17
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both bounds are exclusive, so SDK 14 to 17 receive the extra header.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                connection.setRequestProperty(decodeString(81, '\0', 10).intern(), "close");
            }
        }
    }


    /**
     * Validates the certificate path against the given key store.
     */
    private void validateChain(KeyStore store, X509Certificate[] certs)
            throws NoSuchAlgorithmException, CertificateException, KeyStoreException, InvalidAlgorithmParameterException,
            CertPathValidatorException {

        // Builds a PKIX validator over the given store's trusted entries, with revocation switched
        // off below.
        CertPathValidator certPathValidator = CertPathValidator.getInstance("");
        CertificateFactory cf = CertificateFactory.getInstance("");
        PKIXParameters params = new PKIXParameters(store);

        /*
         * Disable CRL checks
         */
        params.setRevocationEnabled(false);
        // The chain is turned into a CertPath in the order the server sent it.
        CertPath path = cf.generateCertPath(Arrays.asList(certs));

        // A validation failure throws CertPathValidatorException, which checkServerTrusted turns
        // into a CertificateException.
        PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult) certPathValidator.validate(path, params);
    }

    /**
     * An inner class, so it can use the enclosing client's pinnedCertificates, matchesPinned and
     * validateChain.
     */
    public class PinnedTrustManager implements X509TrustManager {

        /**
         * The platform trust manager built over keyStore; it stays null if setup failed, and every
         * chain is then rejected.
         */
        private X509TrustManager delegate;
        private static long xorKeyTrust;
        /**
         * The loaded key store holding the pinned certificates; it serves as both the delegate's
         * and validateChain's trust anchors.
         */
        private KeyStore keyStore = null;

        static {
            // Runs before decodeTrustString can be used.
            PinnedTlsClient.PinnedTrustManager.staticInitTrust();
        }

        public PinnedTrustManager(KeyStore keyStore) {
            this.keyStore = keyStore;
            try {
                // The factory is initialised with the pinned store, so the delegate trusts only
                // certificates stored in it.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore);
                // The first X509TrustManager found is kept; further ones are ignored.
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        delegate = (X509TrustManager) trustManager;
                        break;
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }

        /**
         * Client certificates are accepted without checks.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        }

        static void staticInitTrust() {
            xorKeyTrust = -14177003763559666L;
        }

        /**
         * The first char of the input is its key, so the result is one char shorter than the
         * input. Each later char is XORed with its index times that key and with xorKeyTrust.
         */
        private static String decodeTrustString(char[] encoded) {
            char key = encoded[0];
            char[] values = new char[encoded.length - 1];
            for (int index = 1; index < encoded.length; index++) {
                values[index - 1] = (char) (encoded[index] ^ index * key ^ xorKeyTrust);
            }
            return new String(values);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            // Checks run in order: input shape, validity periods, platform delegate, path
            // validation, then the pin match; each failure throws and stops the rest.
            if (certs != null && certs.length > 0) {
                try {
                    for (int i = 0, length = certs.length; i < length; ) {
                        // A chain is rejected if any single certificate is outside its validity
                        // period, even if the delegate would accept it.
                        certs[i].checkValidity();
                        i = i + 1;
                    }
                } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                    // Expired and not-yet-valid certificates are reported alike.
                    throw new CertificateException(decodeTrustString(new char[]{}).intern());
                }
                if (this.delegate != null) {
                    // The delegate throws its own CertificateException if the chain does not lead
                    // to a stored certificate.
                    this.delegate.checkServerTrusted(certs, authType);
                    if (keyStore != null) {
                        try {
                            // A second PKIX check with revocation disabled; its checked failures
                            // are mapped to CertificateException.
                            validateChain(keyStore, certs);
                        } catch (CertPathValidatorException | NoSuchAlgorithmException | KeyStoreException | InvalidAlgorithmParameterException e) {
                            throw new CertificateException(decodeTrustString(new char[]{}).intern());
                        }
                    }
                    // Even a chain the delegate accepts must share a public key with a pinned
                    // certificate.
                    if (matchesPinned(certs, authType)) {
                        return;
                    } else {
                        throw new CertificateException(decodeTrustString(new char[]{}).intern());
                    }
                } else {
                    // Setup failure in the constructor leads here for every chain.
                    throw new CertificateException(decodeTrustString(new char[]{}).intern());
                }
            } else {
                // A null or empty chain is a caller error, not a trust failure.
                throw new IllegalArgumentException(decodeTrustString(new char[]{}).intern());
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Delegates when available; otherwise returns null.
            return delegate != null ? delegate.getAcceptedIssuers() : null;
        }
    }

    /**
     * Returns true if the public key of any certificate in the given chain matches a pinned certificate
     */
    private boolean matchesPinned(X509Certificate[] certs, String authType) {
        // Reached only through PinnedTrustManager, which is created only when pinnedCertificates
        // is non-empty. With 3 chain certificates and 2 pins, at most 6 comparisons are made.
        for (X509Certificate cert : certs) {
            // Keys are compared by encoded form, so a renewed certificate that keeps the same key
            // pair still matches.
            byte[] pubKeyEncoded = cert.getPublicKey().getEncoded();
            for (X509Certificate pinnedCert : pinnedCertificates) {
                byte[] pinnedPubKeyEncoded = pinnedCert.getPublicKey().getEncoded();
                // The first match anywhere in the chain ends the search.
                if (Arrays.equals(pinnedPubKeyEncoded, pubKeyEncoded)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void staticInit() {
        // Runs from the class static initializer, ahead of every decodeString call.
        xorKey = 3264898886579869217L;
        cipherChars = new char[]{};
    }

    /**
     * Throws exception unless configured to allow unsecured http or URL protocol is https
     */
    private void requireSecureUrl(URL url) {
        // For example, http without the INSECURE_CONNECTIONS permit throws IdpRuntimeException,
        // https passes, and ftp throws IllegalArgumentException.
        if (isHttpScheme(url)) {
            if (!hasPermit(Permit.INSECURE_CONNECTIONS) && !isHttpsScheme(url))
                throw new IdpRuntimeException(decodeString(38, '\0', 31).intern());
        } else {
            throw new IllegalArgumentException("Unsupported URL scheme : " + url.getProtocol());
        }
    }

    private static byte[] readResponseBody(HttpURLConnection connection) throws IOException {
        // Any status but 200, including other 2xx codes and redirects that were not followed,
        // fails before the body is read.
        if (connection.getResponseCode() != 200) {
            throw new IOException(decodeString(115, '\0', 30).intern());
        }
        // Stored before the body is read, so the headers are recorded even if reading the body
        // then fails.
        responseHeaders = connection.getHeaderFields();
        InputStream is = null;
        try {
            is = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream output = null;
            try {
                // Collects the whole body in memory in 1024-byte chunks.
                output = new ByteArrayOutputStream();
                int read;
                byte[] buffer = new byte[1024];
                // Reads that return no bytes are retried until the end of the stream
                while ((read = is.read(buffer, 0, buffer.length)) >= 0) {
                    if (read > 0) {
                        output.write(buffer, 0, read);
                    }
                }
                output.flush();
                return output.toByteArray();
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Store certificates in KeyStore and persist to disk
     */
    private void storeCertificates(final KeyStore keyStore) throws IOException {

        // Opened only after all certificates are added, so the file is written once with the final
        // set.
        FileOutputStream fos = null;
        try {
            // Called only when pinnedCertificates is non-empty.
            for (X509Certificate cert : pinnedCertificates) {

                /*
                 * Generate random alias for each certificate and add to keystore.
                 * Password protect store and store to disk.
                 */
                String certAlias = new SecureRandomSource().nextString(8);
                try {
                    // Certificates outside their validity period are not added, so the store can
                    // hold fewer entries than were pinned.
                    cert.checkValidity();
                    // Each call uses a fresh random 8-character alias, so the same certificate may
                    // be stored under several aliases.
                    keyStore.setCertificateEntry(certAlias, cert);
                } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                    // certificates outside their validity period are skipped
                }
            }
            // The same decodeString slice names the key store file in every method that touches
            // it.
            fos = ApplicationContextHolder.getContext().openFileOutput(decodeString(145, '\0', 14).intern(), Context.MODE_PRIVATE);
            // The password is derived from this instance's salt and secret, the same inputs that
            // loadKeyStore used.
            keyStore.store(fos, deriveKeyStorePassword());
        } catch (Exception e) {
            // Any failure while adding or storing, including IOException, is rethrown as
            // IdpRuntimeException.
            throw new IdpRuntimeException(e, decodeString(162, '\0', 43).intern());
        } finally {
            // A failure while closing propagates as IOException from this method.
            if (fos != null) {
                fos.close();
            }
        }
    }

    private void applyHostnameVerifier(HttpsURLConnection connection) {
        // The HOSTNAME_MISMATCH permit accepts any host name; without it the strict verifier is
        // used.
        connection.setHostnameVerifier(hasPermit(Permit.HOSTNAME_MISMATCH) ? SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER
                : SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }

    private void applySocketFactory(HttpsURLConnection connection) {
        javax.net.ssl.SSLSocketFactory socketFactory;

        // Three cases: pins present use PinnedTrustManager whether or not the permit is set; the
        // permit without pins uses defaultTrustManagers; neither uses the platform default
        // factory.
        if (hasPermit(Permit.SELF_SIGNED_CERTIFICATES)) {
            try {
                SSLContext ctx = SSLContext.getInstance("TLS");
                if (pinnedCertificates != null) {
                    if (pinnedCertificates.length > 0) {
                        // Opens or recreates the store, adds the pins and writes it back before
                        // the context uses it.
                        KeyStore keyStore = loadKeyStore();
                        storeCertificates(keyStore);
                        // A new PinnedTrustManager is built for each connection over the freshly
                        // loaded store.
                        ctx.init(null, new TrustManager[]{new PinnedTrustManager(keyStore)}, randomSource.getRandom());
                        socketFactory = ctx.getSocketFactory();
                    } else {
                        // An empty pin array is treated the same as none.
                        ctx.init(null, defaultTrustManagers, randomSource.getRandom());
                        socketFactory = ctx.getSocketFactory();
                    }
                } else {
                    ctx.init(null, defaultTrustManagers, randomSource.getRandom());
                    socketFactory = ctx.getSocketFactory();
                }
            } catch (KeyManagementException | NoSuchAlgorithmException | IOException e) {
                throw new IdpRuntimeException(e, decodeString(91, '\u7ac6', 24).intern());
            }
        } else if (pinnedCertificates != null) {
            if (pinnedCertificates.length > 0) {
                try {
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    KeyStore keyStore = loadKeyStore();
                    storeCertificates(keyStore);
                    ctx.init(null, new TrustManager[]{new PinnedTrustManager(keyStore)}, randomSource.getRandom());

                    socketFactory = ctx.getSocketFactory();
                } catch (KeyManagementException | NoSuchAlgorithmException | IOException e) {
                    throw new IdpRuntimeException(e, decodeString(91, '\u7ac6', 24).intern());
                }
            } else {
                // An empty pin array without the permit falls back to platform trust.
                socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            }
        } else {
            socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }

        // Every branch wraps its chosen factory in OobDefaults.
        connection.setSSLSocketFactory(new OobDefaults(socketFactory));
        connection.setConnectTimeout(timeoutMillis);
    }

    /**
     * The stream is closed whether or not the write succeeds; a write failure still propagates.
     */
    private static void writeAndClose(OutputStream os, byte[] data) throws IOException {
        try {
            os.write(data);
        } finally {
            os.close();
        }
    }

    /**
     * element must not be null; item may be, as equals on a null argument returns false.
     */
    private static boolean containsElement(Object element, Object[] array) {
        boolean rc = false;
        // Stops at the first equal element.
        for (Object item : array) {
            if (element.equals(item)) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    /**
     * The comparison is exact, so the protocol must match the stored lowercase names.
     */
    private static boolean isHttpsScheme(URL url) {
        return containsElement(url.getProtocol(), httpsSchemes);
    }

    private static boolean isHttpScheme(URL url) {
        return containsElement(url.getProtocol(), httpSchemes);
    }

    /**
     * Returns false when permits is null or empty.
     */
    private boolean hasPermit(Permit permit) {
        boolean rc = false;
        if (permits != null) {
            for (Permit enabledPermit : permits) {
                if (enabledPermit.equals(permit)) {
                    rc = true;
                    break;
                }
            }
        }
        return rc;
    }

    /**
     * Deletes the key store file if present and zeroes the salt and secret in place; the fields
     * still hold their arrays afterwards.
     */
    public void clearStoredData() throws IOException {
        if (hasStoredKeyStore()) {
            ApplicationContextHolder.getContext().deleteFile(decodeString(145, '\0', 14).intern());
        }
        if (macSalt != null) {
            ByteStrings.clearBytes(macSalt);
        }
        if (macSecret != null) {
            ByteStrings.clearBytes(macSecret);
        }
    }

    /**
     * Generates a key store password as a hex string from salt and secret.
     */
    private char[] deriveKeyStorePassword() {
        // key stays null if the derivation throws, and is cleared in finally.
        byte[] key = null;
        try {
            // Created once per instance; later calls reuse it, so the password stays the same for
            // the instance's lifetime.
            if (null == macSecret) {
                macSecret = new SecureRandomSource().nextBytes(64);
            }
            // PBKDF2 with HMAC-SHA256 over 1000 iterations, using the secret as the password input
            // and macSalt as the salt.
            key = Pbkdf2.deriveBlocks(HmacAlgorithm.HMAC_SHA256, macSecret, macSalt, 1000, 64);
            // The return value is computed before the finally block clears key.
            return Hex.toHexChars(key);
        } finally {
            ByteStrings.clearBytes(key);
        }
    }

    /**
     * Replaces the key store file with an empty store protected by this instance's derived
     * password.
     */
    private void createKeyStoreFile() throws IOException {
        FileOutputStream fos = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(decodeString(159, '\0', 3).intern());
            // Loading with a null stream creates an empty store.
            keyStore.load(null, null);
            fos = ApplicationContextHolder.getContext().openFileOutput(decodeString(145, '\0', 14).intern(), Context.MODE_PRIVATE);
            // This call creates macSecret if it is still null.
            keyStore.store(fos, deriveKeyStorePassword());
        } catch (NoSuchAlgorithmException e) {
            // Each checked failure gets its own message, wrapped in KeyStoreRuntimeException.
            throw new KeyStoreRuntimeException(e, decodeString(205, '\u5603', 21).intern());
        } catch (CertificateException e) {
            throw new KeyStoreRuntimeException(e, decodeString(226, '\0', 34).intern());
        } catch (KeyStoreException e) {
            throw new KeyStoreRuntimeException(e, decodeString(260, '\0', 36).intern());
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Returns the store read from the private file, first recreating it empty when needed.
     */
    private KeyStore loadKeyStore() throws IOException {
        FileInputStream fis = null;
        try {
            KeyStore keyStore;
            // The salt must exist before any password is derived.
            initMacSalt();
            // a store left by another instance is under a password this one can't derive
            if (!hasStoredKeyStore() || macSecret == null) {
                createKeyStoreFile();
            }
            // Same store type as createKeyStoreFile, so the file can be read back.
            keyStore = KeyStore.getInstance(decodeString(159, '\0', 3).intern());
            fis = ApplicationContextHolder.getContext().openFileInput(decodeString(145, '\0', 14).intern());
            // Uses the same salt and secret that the file was just written with, so the derived
            // password matches.
            keyStore.load(fis, deriveKeyStorePassword());
            return keyStore;
        } catch (KeyStoreException | FileNotFoundException | CertificateException
                | NoSuchAlgorithmException e) {
            // A missing file or an unreadable store is rethrown as IdpRuntimeException;
            // IOException, including a wrong password, propagates unchanged.
            throw new IdpRuntimeException(e, decodeString(162, '\0', 43).intern());
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Generates the random salt on first use.
     */
    private void initMacSalt() {
        // Created once; clearStoredData zeroes it but does not reset it to null.
        if (macSalt == null) {
            macSalt = new SecureRandomSource().nextBytes(32);
        }
    }

    /**
     * Static state, so the headers may come from another instance's request.
     */
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public boolean hasStoredKeyStore() throws IOException {
        FileInputStream fis = null;
        try {
            // Only the ability to open the file is checked; its contents are not read.
            fis = ApplicationContextHolder.getContext().openFileInput(decodeString(145, '\0', 14).intern());
            return true;
        } catch (FileNotFoundException e) {
            // A missing file is the only outcome treated as absent; other IOExceptions propagate.
            return false;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Builds length characters from cipherChars starting at offset; callers use consecutive
     * slices, for example offset 145 with length 14 reads indices 145 to 158 and the next slice
     * starts at 159.
     */
    private static String decodeString(final int offset, char key, final int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Multiplication binds before XOR, so each char is XORed with i times xorKey and with
            // key, and the long result is cut to its low 16 bits.
            chars[i] = (char) (cipherChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

}
