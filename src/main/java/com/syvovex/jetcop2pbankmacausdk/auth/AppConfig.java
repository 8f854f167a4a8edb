package com.syvovex.jetcop2pbankmacausdk.auth;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;

import java.nio.charset.Charset;

/**
 * The settings of the security SDK that the P2P SDK's token classes read. SyvovexAppConfig copies them from the
 * app's properties.
 */
public class AppConfig {

    /** The name the soft token is stored under. */
    public static String defaultAlias;

    /** The URL of the token provisioning server (EPS). */
    public static String epsUrl;

    /** The id of the provisioning server's public key. */
    public static String provisioningAlias;

    /** The public exponent of the provisioning server's RSA key. */
    public static byte[] provisioningCert;

    /** The modulus of the provisioning server's RSA key. */
    public static byte[] provisioningKey;

    /**
     * @return the application's package name in UTF-8: the custom data that binds the token to this app.
     */
    public static byte[] getPackageNameBytes() {
        return ApplicationContextHolder.getContext().getPackageName().getBytes(Charset.forName("UTF-8"));
    }
}
