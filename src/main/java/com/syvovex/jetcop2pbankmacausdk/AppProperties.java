package com.syvovex.jetcop2pbankmacausdk;

/**
 * The settings SyvovexAppConfig reads. The host app implements it (its config.AbstractP2pConfig) and
 * names the class in the manifest meta-data "com.syvovex.jetcop2pbankmacausdk.AppProperties";
 * RequestService.init creates it from there.
 */
public interface AppProperties {
    String[] getP2pKeys();
    String[] getWebPinKeys();
    String getSessionName();
    String getEpsUrl();
    String getProvisioningAlias();
    String getProvisioningCert();
    String getProvisioningKey();
    String getHostName();
    String getServerName();
    String getClientName();
    String getClientCert();
    String getClientKey();
    String getTokenType();
    String getClientId();
    String getClientSecret();
    String getBaseUrl();
    String getEnvironment();
    String getHotlineNumber();
    String getBankCode();
    boolean isDebugMode();
    boolean isTestMode();
    boolean isSandbox();
    boolean isLogEnabled();
    long getTimeoutMillis();
    long getRetryIntervalMillis();
    int getMaxRetries();
    int getPoolSize();
    String getCertificateAlias();
    long getSessionTimeout();
    String getForgotPinUrlEn();
    String getForgotPinUrlTc();
    String getForgotPinUrlSc();
    String getPrivacyUrlEn();
    String getPrivacyUrlTw();
    String getPrivacyUrlCn();
    boolean isSecureMode();
    boolean isStrictMode();
    int getMaxConnections();
    int getPort();
    String getHost();
    String getUsername();
    String getPassword();
    String getCharset();
    int getAuthUsernameMinLength();
    int getAuthUsernameMaxLength();
    String getAuthUsernameFormat();
    String getProxyUser();
    String getProxyPassword();
    int getAuthPasswordMinLength();
    int getAuthPasswordMaxLength();
    String getAuthPasswordFormat();
    String getSignatureAlgorithm();
    String getHashAlgorithm();
    String getTokenEndpoint();
    String getAuthEndpoint();
    String getPaymentEndpoint();
    String getRefundEndpoint();
    String getQueryEndpoint();
    String getNotifyEndpoint();
    String getReturnEndpoint();
    String getCancelEndpoint();
    String getStatusEndpoint();
    String getCurrencyCode();
    String getCountryCode();
    String getSecretKey();
    String getPublicKey();
    String getPrivateKey();
    String[] getAllowedIps();
    String getTrustStorePath();
    String getTrustStorePassword();
    String getKeyAlias();
    String getKeyStoreType();
    String getSigningKeyPath();
    String getVerifyingKeyPath();
    String getEncryptionKey();
    String getP2pKeyProperty();
    String getWebPinKeyProperty();
    String getServiceName();
    String getServiceVersion();
    String getServiceRegion();
    String getServiceOwner();
    String getServiceContact();
    String getServiceLabel();
    String getServiceNote();

    /** "activation_code" or "2fa_registration": how a new user registers. */
    String getRegMethodCode();

    // Settings that the host app may override; each default is the plain value the screens use.

    /** Digits of the mobile PIN (the PIN pad's dots) and of the 2FA registration's SMS code. */
    default int getPinLength() {
        return 6;
    }

    /** How often an SMS code may be sent again before the screen offers the hotline instead. */
    default int getMaxResends() {
        return 3;
    }

    /** Whether registration uses the mobile number the bank holds, rather than asking for one. */
    default boolean hasMobileNumber() {
        return true;
    }

    /** Whether account lists show the account number as the bank sent it, without the mask. */
    default boolean isAliasEnabled() {
        return false;
    }

    /** Whether the SMS screen shows the mobile number masked. */
    default boolean isMaskedPhone() {
        return false;
    }

    /** Whether the result screens show the balance after a payment; no answer carries one. */
    default boolean isShowBalance() {
        return false;
    }

    /** How many friends the contact picker lets the pay list hold. */
    default int getMaxContacts() {
        return 10;
    }

    /** Whether the sender code of a transfer to one's own account at another bank is optional. */
    default boolean isSenderCodeOptional() {
        return true;
    }

    /** The sender id (project number) that the app registers for push messages with GCM. */
    default String getGcmSenderId() {
        return "100000000001";
    }
}
