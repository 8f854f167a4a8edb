package com.syvovex.jetcop2pbankmacausdk.auth;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.oath.OathDevice;
import com.welrotec.idp.mobile.otp.oath.OathFactory;
import com.welrotec.idp.mobile.otp.oath.OathService;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathToken;

/**
 * Computes the one-time password that login and payments send: the OCRA (RFC 6287) response of the app's soft
 * token to the server's challenge, with the suite {@code OCRA-1:HOTP-SHA1-8:QH64} (SHA-1, 8 digits, a hex
 * challenge of up to 64 digits, no counter, PIN hash, session or time stamp).
 */
public class OcraOtpGenerator {

    private final OathService oathService;
    private final SecureString challenge;

    /**
     * @param oathService the OATH service of the security SDK
     * @param challenge the server's challenge, of an even number of hex digits
     */
    public OcraOtpGenerator(OathService oathService, SecureString challenge) {
        this.oathService = oathService;
        this.challenge = challenge;
    }

    /**
     * Computes the response with the token stored under {@link AppConfig#defaultAlias}.
     *
     * @param pin the token's PIN
     * @return the one-time password
     * @throws IdpStorageException when no token is stored
     */
    public String generateOtp(PinAuthInput pin) throws IdpException {
        SoftOathToken token = oathService.getTokenManager().getToken(AppConfig.defaultAlias,
                AppConfig.getPackageNameBytes());
        if (token == null) {
            throw new IdpStorageException("No token is stored under " + AppConfig.defaultAlias);
        }
        OathFactory factory = oathService.getFactory();
        SoftOathSettings settings = factory.createSoftOathSettings();
        settings.setOcraHashAlgorithm(SoftOathSettings.OathHashAlgorithm.SHA1);
        settings.setOcraOtpLength(8);
        settings.setOcraCounterUsed(false);
        settings.setOcraChallengeQuestionFormat(SoftOathSettings.OcraChallengeQuestionFormat.HEXADECIMAL);
        settings.setOcraMaximumChallengeQuestionLength(64);
        settings.setOcraTimeSettings(SoftOathSettings.OathTimestepType.NONE, 0, 0);
        OathDevice device = factory.createSoftOathDevice(token, settings);
        // The suite has no counter, but the device takes one: zero.
        SecureString counter = IdpCore.getInstance().getSecureContainerFactory().fromString("0");
        SecureString otp = null;
        try {
            otp = device.getOcraOtp(pin, counter, challenge, null, null);
            return otp.toString();
        } finally {
            counter.wipe();
            if (otp != null) {
                otp.wipe();
            }
        }
    }
}
