/*
 * Wraps an AppProperties source. It turns the source's two key lists into key objects and pushes
 * the token server settings into the static fields of AppConfig. The constructor runs refresh
 * once, and refresh can be called again after the source changes. Refresh parses the P2P keys,
 * then the web PIN keys, then overwrites the shared AppConfig fields, so every user of AppConfig
 * sees the values of the most recent refresh by any instance. The parsed key arrays stay on this
 * object until the next refresh, while every other getter asks the source again on each call and
 * caches nothing.
 */
package com.syvovex.jetcop2pbankmacausdk;

import com.syvovex.jetcop2pbankmacausdk.auth.AppConfig;
import com.syvovex.jetcop2pbankmacausdk.auth.PublicKeyObject;
import com.syvovex.jetcop2pbankmacausdk.auth.WebPinKeyObject;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.HexUtil;

public class SyvovexAppConfig {

    /**
     * Rebuilt on each refresh from the source's key strings, with one entry per input string in
     * the same order.
     */
    private PublicKeyObject[] p2pKeys;
    private WebPinKeyObject[] webPinKeys;

    /**
     * Set only by the constructor and read by refresh and every delegating getter, so it must not
     * be null.
     */
    private AppProperties source;

    /**
     * Parses and publishes at once, so a malformed key entry or a null source makes construction
     * itself throw.
     */
    public SyvovexAppConfig(AppProperties source) {
        this.source = source;
        refresh();
    }

    /**
     * Reads the key lists and the token server settings from the source again.
     */
    public void refresh() {
        // Keys are parsed before any AppConfig field is written, so a key string that fails to
        // parse leaves the shared settings as the previous refresh set them. The P2P array is
        // already replaced, though, if only the web PIN list fails.
        parseP2pKeys(this.source.getP2pKeys());
        parseWebPinKeys(this.source.getWebPinKeys());

        // Copy the settings into the shared AppConfig
        AppConfig.defaultAlias = "otpToken";
        AppConfig.sessionName = this.source.getSessionName();
        AppConfig.epsUrl = this.source.getEpsUrl();
        AppConfig.provisioningAlias = this.source.getProvisioningAlias();
        // The four certificate and key settings arrive as hex strings and are stored as bytes; the
        // other fields are copied as they are.
        AppConfig.provisioningCert = HexUtil.hexToBytes(this.source.getProvisioningCert());
        AppConfig.provisioningKey = HexUtil.hexToBytes(this.source.getProvisioningKey());
        AppConfig.hostName = this.source.getHostName();
        AppConfig.serverName = this.source.getServerName();
        AppConfig.clientName = this.source.getClientName();
        AppConfig.clientCert = HexUtil.hexToBytes(this.source.getClientCert());
        AppConfig.clientKey = HexUtil.hexToBytes(this.source.getClientKey());
        AppConfig.tokenType = this.source.getTokenType();
    }

    // Each entry has the form "kid|modulus|publicExponent"
    private void parseP2pKeys(String[] p2pkeys) {
        AppLog.debug("---------SyvovexAppProperties: getP2pKey----------");
        // The result array is sized from the input, so an empty input gives an empty array and a
        // null input throws NullPointerException here.
        int length = p2pkeys.length;
        PublicKeyObject[] keys = new PublicKeyObject[length];

        int start = 0;
        for (String p2pkey : p2pkeys) {
            if (start == length) break;

            // The pipe is escaped because split takes a regular expression; for example "k1|m1|e1"
            // gives kid k1, modulus m1 and exponent e1. Fields after the third are ignored. An
            // entry with fewer than three fields throws ArrayIndexOutOfBoundsException, and so
            // does "k1|m1|", because split drops trailing empty strings.
            String[] parts = p2pkey.split("\\|");
            String kid = parts[0];
            String modulus = parts[1];
            String publicExponent = parts[2];

            // This method does no conversion of the modulus or exponent text; the strings are
            // passed to the constructor as split.
            keys[start] = new PublicKeyObject(kid, modulus, publicExponent);
            start++;
        }

        // Assigned once, after the whole list parses, so a failure partway leaves the previous
        // array in place.
        p2pKeys = keys;
    }

    // Each entry has the form "kid|modulus|publicExponent"
    private void parseWebPinKeys(String[] webpinkeys) {
        AppLog.debug("---------SyvovexAppProperties: getWebPinKey----------");
        int length = webpinkeys.length;
        WebPinKeyObject[] keys = new WebPinKeyObject[length];

        int start = 0;
        for (String webpinkey : webpinkeys) {
            if (start == length) break;

            // Same format, example and failure cases as the P2P list; only the object type built
            // from the parts differs.
            String[] parts = webpinkey.split("\\|");
            String kid = parts[0];
            String modulus = parts[1];
            String publicExponent = parts[2];

            keys[start] = new WebPinKeyObject(kid, modulus, publicExponent);
            start++;
        }

        webPinKeys = keys;
    }

    /**
     * Returns the stored array itself, so callers share it with this object; it is replaced only
     * when refresh builds a new one.
     */
    public PublicKeyObject[] getP2pKeys() {
        return p2pKeys;
    }

    public WebPinKeyObject[] getWebPinKeys() {
        return webPinKeys;
    }

    public String getRegMethodCode() {
        return source.getRegMethodCode();
    }

    public int getMaxResends() {
        return source.getMaxResends();
    }

    /**
     * Another name for the same resend setting; both read getMaxResends from the source.
     */
    public int getSmsResendLimit() {
        return getMaxResends();
    }

    public int getPinLength() {
        return source.getPinLength();
    }

    /** The PIN pad's PIN length: the same setting as its dots. */
    public int getMobilePinLength() {
        return getPinLength();
    }

    public boolean hasMobileNumber() {
        return source.hasMobileNumber();
    }

    public boolean isAliasEnabled() {
        return source.isAliasEnabled();
    }

    public boolean isMaskedPhone() {
        return source.isMaskedPhone();
    }

    public boolean isShowBalance() {
        return source.isShowBalance();
    }

    public int getMaxContacts() {
        return source.getMaxContacts();
    }

    public boolean isSenderCodeOptional() {
        return source.isSenderCodeOptional();
    }

    public String getGcmSenderId() {
        return source.getGcmSenderId();
    }

    /**
     * Passed straight through; unlike the client name, cert and key, refresh does not copy these
     * into AppConfig.
     */
    public String getClientId() {
        return source.getClientId();
    }

    public String getClientSecret() {
        return source.getClientSecret();
    }
    public String getBaseUrl() {
        return source.getBaseUrl();
    }

    public String getEnvironment() {
        return source.getEnvironment();
    }

    public String getHotlineNumber() {
        return source.getHotlineNumber();
    }

    public String getBankCode() {
        return source.getBankCode();
    }

    public boolean isDebugMode() {
        return source.isDebugMode();
    }

    public boolean isTestMode() {
        return source.isTestMode();
    }

    public boolean isSandbox() {
        return source.isSandbox();
    }

    public boolean isLogEnabled() {
        return source.isLogEnabled();
    }

    public long getTimeoutMillis() {
        return source.getTimeoutMillis();
    }

    public long getRetryIntervalMillis() {
        return source.getRetryIntervalMillis();
    }

    public int getMaxRetries() {
        return source.getMaxRetries();
    }

    public int getPoolSize() {
        return source.getPoolSize();
    }

    public String getCertificateAlias() {
        return source.getCertificateAlias();
    }

    public long getSessionTimeout() {
        return source.getSessionTimeout();
    }

    public String getForgotPinUrlEn() {
        return source.getForgotPinUrlEn();
    }

    public String getForgotPinUrlTc() {
        return source.getForgotPinUrlTc();
    }

    public String getForgotPinUrlSc() {
        return source.getForgotPinUrlSc();
    }

    public String getPrivacyUrlEn() {
        return source.getPrivacyUrlEn();
    }

    public String getPrivacyUrlTw() {
        return source.getPrivacyUrlTw();
    }

    public String getPrivacyUrlCn() {
        return source.getPrivacyUrlCn();
    }

    public boolean isSecureMode() {
        return source.isSecureMode();
    }

    public boolean isStrictMode() {
        return source.isStrictMode();
    }

    public int getMaxConnections() {
        return source.getMaxConnections();
    }

    public int getPort() {
        return source.getPort();
    }

    public String getHost() {
        return source.getHost();
    }

    public String getUsername() {
        return source.getUsername();
    }

    public String getPassword() {
        return source.getPassword();
    }

    public String getCharset() {
        return source.getCharset();
    }

    /**
     * Username and password length limits and formats come straight from the source; nothing here
     * checks that a minimum is below its maximum.
     */
    public int getAuthUsernameMinLength() {
        return source.getAuthUsernameMinLength();
    }

    public int getAuthUsernameMaxLength() {
        return source.getAuthUsernameMaxLength();
    }

    public String getAuthUsernameFormat() {
        return source.getAuthUsernameFormat();
    }

    public String getProxyUser() {
        return source.getProxyUser();
    }

    public String getProxyPassword() {
        return source.getProxyPassword();
    }

    public int getAuthPasswordMinLength() {
        return source.getAuthPasswordMinLength();
    }

    public int getAuthPasswordMaxLength() {
        return source.getAuthPasswordMaxLength();
    }

    public String getAuthPasswordFormat() {
        return source.getAuthPasswordFormat();
    }

    public String getSignatureAlgorithm() {
        return source.getSignatureAlgorithm();
    }

    public String getHashAlgorithm() {
        return source.getHashAlgorithm();
    }

    public String getOtpTokenKey() {
        return source.getHostName();
    }

    public String getOtpTokenSecret() {
        return source.getEpsUrl();
    }

    public String getTokenEndpoint() {
        return source.getTokenEndpoint();
    }

    public String getAuthEndpoint() {
        return source.getAuthEndpoint();
    }

    public String getPaymentEndpoint() {
        return source.getPaymentEndpoint();
    }

    public String getRefundEndpoint() {
        return source.getRefundEndpoint();
    }

    public String getQueryEndpoint() {
        return source.getQueryEndpoint();
    }

    public String getNotifyEndpoint() {
        return source.getNotifyEndpoint();
    }

    public String getReturnEndpoint() {
        return source.getReturnEndpoint();
    }

    public String getCancelEndpoint() {
        return source.getCancelEndpoint();
    }

    public String getStatusEndpoint() {
        return source.getStatusEndpoint();
    }

    public String getCurrencyCode() {
        return source.getCurrencyCode();
    }

    public String getCountryCode() {
        return source.getCountryCode();
    }

    public String getSecretKey() {
        return source.getSecretKey();
    }

    public String getPublicKey() {
        return source.getPublicKey();
    }

    public String getPrivateKey() {
        return source.getPrivateKey();
    }

    /**
     * The array is passed through as the source returns it; this class makes no copy.
     */
    public String[] getAllowedIps() {
        return source.getAllowedIps();
    }

    public String getTrustStorePath() {
        return source.getTrustStorePath();
    }

    public String getTrustStorePassword() {
        return source.getTrustStorePassword();
    }

    public String getKeyAlias() {
        return source.getKeyAlias();
    }

    public String getKeyStoreType() {
        return source.getKeyStoreType();
    }

    public String getSigningKeyPath() {
        return source.getSigningKeyPath();
    }

    public String getVerifyingKeyPath() {
        return source.getVerifyingKeyPath();
    }

    public String getEncryptionKey() {
        return source.getEncryptionKey();
    }

    /**
     * Returns the raw property text, unlike getP2pKeys, which returns the parsed array; the two
     * come from different source getters, so they need not match.
     */
    public String getP2pKeyProperty() {
        return source.getP2pKeyProperty();
    }

    public String getWebPinKeyProperty() {
        return source.getWebPinKeyProperty();
    }

    /**
     * Like the rest of the service getters below, reads the source on every call and changes
     * nothing.
     */
    public String getServiceName() {
        return source.getServiceName();
    }

    public String getServiceVersion() {
        return source.getServiceVersion();
    }

    public String getServiceRegion() {
        return source.getServiceRegion();
    }

    public String getServiceOwner() {
        return source.getServiceOwner();
    }

    public String getServiceContact() {
        return source.getServiceContact();
    }

    public String getServiceLabel() {
        return source.getServiceLabel();
    }

    public String getServiceNote() {
        return source.getServiceNote();
    }
}
