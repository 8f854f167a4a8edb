package com.syvovex.jetcop2pbankmacausdk.auth;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;
import com.welrotec.idp.mobile.otp.oath.OathService;
import com.welrotec.idp.mobile.otp.oath.OathToken;
import com.welrotec.idp.mobile.otp.provisioning.EpsConfigurationBuilder;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import com.welrotec.idp.mobile.otp.provisioning.ProvisioningConfiguration;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provisions the app's soft token from the provisioning server (EPS, protocol V3) at {@link AppConfig#epsUrl}.
 * The provisioning message that the OOB server delivered is the secret the server gave this user; the token is
 * stored under {@link AppConfig#defaultAlias} and bound to the package name, as TokenManager2 reads it back.
 */
public class TokenProvisioner {

    private final OathService oathService;
    private final SecureString provisioningMessage;

    /**
     * @param oathService the OATH service of the security SDK
     * @param provisioningMessage the provisioning message fetched over OOB
     */
    public TokenProvisioner(OathService oathService, SecureString provisioningMessage) {
        this.oathService = oathService;
        this.provisioningMessage = provisioningMessage;
    }

    /**
     * Provisions the token. A failure of the SDK is logged and reported as false.
     *
     * @return whether the token was provisioned
     */
    public boolean provision() {
        ProvisioningConfiguration configuration = null;
        try {
            configuration = new EpsConfigurationBuilder(provisioningMessage, new URL(AppConfig.epsUrl),
                    MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3, AppConfig.provisioningAlias,
                    AppConfig.provisioningCert, AppConfig.provisioningKey).build();
            DeviceFingerprintTokenPolicy policy = new DeviceFingerprintTokenPolicy(true, new DeviceFingerprintSource(
                    AppConfig.getPackageNameBytes(), DeviceFingerprintSource.Type.SERVICE,
                    DeviceFingerprintSource.Type.SOFT));
            OathToken token = oathService.getTokenManager().createToken(AppConfig.defaultAlias, configuration,
                    OathToken.TokenCapability.OTP, policy);
            AppLog.debug("TokenProvisioner: provision() - token=" + token.getName());
            return true;
        } catch (IdpException e) {
            AppLog.error(e);
        } catch (MalformedURLException e) {
            AppLog.error(e);
        } finally {
            if (configuration != null) {
                configuration.wipe();
            }
        }
        return false;
    }
}
