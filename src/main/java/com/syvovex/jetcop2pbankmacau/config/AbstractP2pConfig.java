package com.syvovex.jetcop2pbankmacau.config;

import com.syvovex.jetcop2pbankmacausdk.AppProperties;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

/**
 * The app's settings for the SDK, in their plainest form: constants, and for the server addresses
 * a Java system property that overrides the default (a test points them at the stand-ins it
 * starts). The manifest names the concrete class, sdk.SyvovexSdkHelper, for RequestService.init.
 * A getter that returns null, 0 or false is a setting that no job reads yet.
 */
public abstract class AbstractP2pConfig implements AppProperties {

    /** The P2P server's RSA keys: "kid|modulus|exponent" in hex; the server holds the private halves. */
    private static final String[] P2P_KEYS = {
            "P2P01|"
                    + "CDE37AF49E18DA3109365EFE0F0809BF485B2E0DB5E15F23E11CD166D0DCF12F3841C5D0AD221319A8E556E8C0C7B02E"
                    + "B4A95D3B59AF83E5264B1C9CDE79E7F11B99FCCB0B0F41C73615095717B5F2C59A99FFCFF05BE993B93549B6A2E644D8"
                    + "CC7D43F81B9CBBC68B228AC235E3B3B014C7F3C413642E0BBCC901D0AECD4AC3D3C0F488C6F23C0180A3CF0F41BB4229"
                    + "70CDF6BB6D35B2694970D07B2567E7A3E2BE46F0BE319DDFB4CEEADB68F839537DD33502F78A63165C5E3AAE2E9B4043"
                    + "E5624B3EA21C5E7E2902EB2FA1ED64B6D9CD15B0E1B30740047C531C19FCB9C2D56887D6C1032547322DE34478D8AAE7"
                    + "CE39E515ADC537B746B29D78D5AB26E7"
                    + "|010001",
            "P2P02|"
                    + "C0FD61992CD056AD869D6E4958CBC457106EC22D6F7D2723CD296A20BF083B763CDD5BAB9D9483D3E6A03F908D3998ED"
                    + "B131E5F7C48D44A847FAD1A2FA7D2358DA9EB35F1BCA13AAE57A19DA35DC1933246005FCF9830C2B4EFD9B6ABF42F744"
                    + "249099D31CEA425E4C98D4266EEE604CC3D3B900D6F8DCF266A811ABFE2BC5DED0DB9FD88DA9293E1073AE47365CEA60"
                    + "EBF9E2D6EEDEA3FD0E2771262730766A54E8E248B1298B25A76B310DE7EB3F6AB95159A0A90DFF52CDC7577FA40D5922"
                    + "56ACC19350B410E003C3CB7C0E3A38BF2AE0968C2AE1AF9246215A81B2B2BAA55A9DDE4F9FC4870337ACC236CEE05903"
                    + "E521CF08DB78F5A0280AC9CA33E4F791"
                    + "|010001"
    };

    /** The web PIN keys: "index|modulus|exponent" in hex; the server holds the private halves. */
    private static final String[] WEB_PIN_KEYS = {
            "1|"
                    + "C1329F3E8835ADD4198992CA101C7B5B2F59FB0F1BBDE91272B9D05AC2AF7E91BDAC9DCDF590D30A29F7DFB72483AA2D"
                    + "92133CE854F872ECD4FF226C3043DD553DAEEEF460355DB4D036919770CCDFD459DEC51832F5F2BE284BA1C6B2719027"
                    + "18AAC4AC75926C864BF6FF4177D3BF743FFE595C398EE6C5AD3CB007E803647CBEF4B7357285D1E5EAAF1B9FC70175D1"
                    + "7D0D727169FD55B53D46B84DDC6509B5DF367548B3B1B8AF63CA0AFBE0154C3EAFA70E4D8CFBD95B484714EABD807961"
                    + "5C86D32AEEFA838CF591B06755657950FEEF6AF8A3D8D1AFC748C8EF43ACB0371FE3C8892E99966DC604BA9105A7193E"
                    + "71E408565FF6AA1F0F556F6841518D4F"
                    + "|010001",
            "2|"
                    + "BB4D4A33B74C3C7DDD18AFFACD8BD356FF8094E3F8AC987D5253F20F4F5DED0B1E720D13CAAEF38EC02750E59ED1CEE9"
                    + "05441919A5A5DB5A3BD5E5C626839321485213866CC899CE3444427DDEBAA1C02CB18CC95695E9B4115A2B654777A003"
                    + "DBD61AFE6B20EF4A560C15CF25CE26893A4C5826B5EF0833258D93E36CDCD3CDBC5664742F45E3BCE74AAF6A20099C79"
                    + "772C00C6398683EC5F9FE9BCD5BAF5AB470F006277C01D01DC635B4002E3A4436070E3625A1568A9931805B62D5C0106"
                    + "0DC51BE3F8B8B13894D990AD5CF697BEF0DBFDF63C54CF11D66CF28F80B38417AF3FC2767666EBBA0C616DD8FA56BB4C"
                    + "11DD8DEE1E66EB6E9B33D38A461ABABD"
                    + "|010001"
    };

    /** A setting that a system property of the given name may override. */
    protected static String setting(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    @Override
    public String[] getP2pKeys() {
        return P2P_KEYS.clone();
    }

    @Override
    public String[] getWebPinKeys() {
        return WEB_PIN_KEYS.clone();
    }

    @Override
    public String getSessionName() {
        return null;
    }

    /** The token provisioning server. */
    @Override
    public String getEpsUrl() {
        return setting("p2p.epsUrl", "http://127.0.0.1:18082/eps");
    }

    @Override
    public String getProvisioningAlias() {
        return null;
    }

    /** Hex; empty until the token servers are set up. */
    @Override
    public String getProvisioningCert() {
        return "";
    }

    @Override
    public String getProvisioningKey() {
        return "";
    }

    /** The out-of-band messaging server of the token. */
    @Override
    public String getHostName() {
        return setting("p2p.oobUrl", "http://127.0.0.1:18081/oob");
    }

    @Override
    public String getServerName() {
        return null;
    }

    @Override
    public String getClientName() {
        return null;
    }

    @Override
    public String getClientCert() {
        return "";
    }

    @Override
    public String getClientKey() {
        return "";
    }

    @Override
    public String getTokenType() {
        return null;
    }

    /** The client id under which the app is known to the token servers. */
    @Override
    public String getClientId() {
        return "p2p-android";
    }

    @Override
    public String getClientSecret() {
        return null;
    }

    /** The P2P server all requests go to. */
    @Override
    public String getBaseUrl() {
        return setting("p2p.baseUrl", "http://127.0.0.1:18080/p2p");
    }

    @Override
    public String getEnvironment() {
        return null;
    }

    /** The bank's hotline, which the screens dial. */
    @Override
    public String getHotlineNumber() {
        return "28000000";
    }

    /** The bank that owns the app (appOwner of the session request). */
    @Override
    public String getBankCode() {
        return "P2PBANK";
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public boolean isSandbox() {
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public long getTimeoutMillis() {
        return 0L;
    }

    @Override
    public long getRetryIntervalMillis() {
        return 0L;
    }

    @Override
    public int getMaxRetries() {
        return 0;
    }

    @Override
    public int getPoolSize() {
        return 0;
    }

    @Override
    public String getCertificateAlias() {
        return null;
    }

    /** Idle time in milliseconds after which the app starts again. */
    @Override
    public long getSessionTimeout() {
        return 5 * 60 * 1000L;
    }

    @Override
    public String getForgotPinUrlEn() {
        return null;
    }

    @Override
    public String getForgotPinUrlTc() {
        return null;
    }

    @Override
    public String getForgotPinUrlSc() {
        return null;
    }

    /** The privacy policy page in English; the bank's web site, on this machine here. */
    @Override
    public String getPrivacyUrlEn() {
        return "http://127.0.0.1:18080/privacy_en.html";
    }

    /** The privacy policy page in Traditional Chinese. */
    @Override
    public String getPrivacyUrlTw() {
        return "http://127.0.0.1:18080/privacy_tw.html";
    }

    /** The privacy policy page in Simplified Chinese. */
    @Override
    public String getPrivacyUrlCn() {
        return "http://127.0.0.1:18080/privacy_cn.html";
    }

    @Override
    public boolean isSecureMode() {
        return false;
    }

    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public int getMaxConnections() {
        return 0;
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getCharset() {
        return null;
    }

    /** The shortest authentication ID or e-banking username that the account screens take. */
    @Override
    public int getAuthUsernameMinLength() {
        return 6;
    }

    /** The longest authentication ID or e-banking username. */
    @Override
    public int getAuthUsernameMaxLength() {
        return 20;
    }

    /** The characters of an authentication ID or username: letters, digits and underscore. */
    @Override
    public String getAuthUsernameFormat() {
        return ProtocolConstants.paddingAlphanumericUnderscore;
    }

    @Override
    public String getProxyUser() {
        return null;
    }

    @Override
    public String getProxyPassword() {
        return null;
    }

    /** The shortest activation code or e-banking password that the account screens take. */
    @Override
    public int getAuthPasswordMinLength() {
        return 6;
    }

    /** The longest activation code or e-banking password. */
    @Override
    public int getAuthPasswordMaxLength() {
        return 20;
    }

    /** The characters of an activation code or password: letters, digits and underscore. */
    @Override
    public String getAuthPasswordFormat() {
        return ProtocolConstants.paddingAlphanumericUnderscore;
    }

    @Override
    public String getSignatureAlgorithm() {
        return null;
    }

    @Override
    public String getHashAlgorithm() {
        return null;
    }

    @Override
    public String getTokenEndpoint() {
        return null;
    }

    @Override
    public String getAuthEndpoint() {
        return null;
    }

    @Override
    public String getPaymentEndpoint() {
        return null;
    }

    @Override
    public String getRefundEndpoint() {
        return null;
    }

    @Override
    public String getQueryEndpoint() {
        return null;
    }

    @Override
    public String getNotifyEndpoint() {
        return null;
    }

    @Override
    public String getReturnEndpoint() {
        return null;
    }

    @Override
    public String getCancelEndpoint() {
        return null;
    }

    @Override
    public String getStatusEndpoint() {
        return null;
    }

    @Override
    public String getCurrencyCode() {
        return null;
    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    public String getSecretKey() {
        return null;
    }

    @Override
    public String getPublicKey() {
        return null;
    }

    @Override
    public String getPrivateKey() {
        return null;
    }

    @Override
    public String[] getAllowedIps() {
        return null;
    }

    @Override
    public String getTrustStorePath() {
        return null;
    }

    @Override
    public String getTrustStorePassword() {
        return null;
    }

    @Override
    public String getKeyAlias() {
        return null;
    }

    @Override
    public String getKeyStoreType() {
        return null;
    }

    @Override
    public String getSigningKeyPath() {
        return null;
    }

    @Override
    public String getVerifyingKeyPath() {
        return null;
    }

    @Override
    public String getEncryptionKey() {
        return null;
    }

    @Override
    public String getP2pKeyProperty() {
        return null;
    }

    @Override
    public String getWebPinKeyProperty() {
        return null;
    }

    @Override
    public String getServiceName() {
        return null;
    }

    @Override
    public String getServiceVersion() {
        return null;
    }

    @Override
    public String getServiceRegion() {
        return null;
    }

    @Override
    public String getServiceOwner() {
        return null;
    }

    @Override
    public String getServiceContact() {
        return null;
    }

    @Override
    public String getServiceLabel() {
        return null;
    }

    @Override
    public String getServiceNote() {
        return null;
    }

    /** How a new user registers: the setting p2p.regMethod, "activation_code" or "2fa_registration". */
    @Override
    public String getRegMethodCode() {
        return setting("p2p.regMethod", ProtocolConstants.activationCodeKey);
    }
}
