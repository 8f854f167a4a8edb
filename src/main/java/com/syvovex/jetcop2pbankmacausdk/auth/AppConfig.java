package com.syvovex.jetcop2pbankmacausdk.auth;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;

import java.nio.charset.Charset;

/**
 * Settings of the token and out-of-band servers, copied here by SyvovexAppConfig so that the token
 * code can read them without a reference to the configuration.
 */
public class AppConfig {
    public static String defaultAlias;
    public static String sessionName;
    /** The URL of the token provisioning server (EPS). */
    public static String epsUrl;
    /** The id of the provisioning server's public key. */
    public static String provisioningAlias;
    /** The public exponent of the provisioning server's RSA key. */
    public static byte[] provisioningCert;
    /** The modulus of the provisioning server's RSA key. */
    public static byte[] provisioningKey;
    public static String hostName;
    public static String serverName;
    public static String clientName;
    public static byte[] clientCert;
    public static byte[] clientKey;
    public static String tokenType;
    /** The client id that the OOB server gave this device at registration, the token's label. */
    public static String tokenLabel;

    /**
     * The activation data of the security SDK's licence, which IdpCore.configure takes. The app
     * carries none, so the licence enables nothing that needs it.
     */
    public static byte[] getActivationCode() {
        return new byte[0];
    }

    /**
     * @return the application's package name in UTF-8: the custom data that binds the token to this app.
     */
    public static byte[] getPackageNameBytes() {
        return ApplicationContextHolder.getContext().getPackageName().getBytes(Charset.forName("UTF-8"));
    }
}
