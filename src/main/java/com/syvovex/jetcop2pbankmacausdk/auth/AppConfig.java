package com.syvovex.jetcop2pbankmacausdk.auth;

/**
 * Settings of the token and out-of-band servers, copied here by SyvovexAppConfig so that the token
 * code can read them without a reference to the configuration.
 */
public class AppConfig {
    public static String defaultAlias;
    public static String sessionName;
    public static String epsUrl;
    public static String provisioningAlias;
    public static byte[] provisioningCert;
    public static byte[] provisioningKey;
    public static String hostName;
    public static String serverName;
    public static String clientName;
    public static byte[] clientCert;
    public static byte[] clientKey;
    public static String tokenType;
}
