/*
 * Wraps the SDK core, PIN and OATH services to register with an out-of-band server, look up,
 * re-PIN and remove the soft OATH tokens on the device, and compute challenge OTPs. The
 * constructor must run before any other call: it sets the application context, configures the core
 * only when it is not configured yet (otherwise reusing the existing instance), logs into the
 * password manager, and creates the PIN and OATH services that every later method shares. Token
 * lookup and PIN change both address the stored token with the package-name bytes from AppConfig.
 * Provisioning and OTP generation are handed to TokenProvisioner and OcraOtpGenerator, which are
 * built per call around the shared OathService.
 */
package com.syvovex.jetcop2pbankmacausdk.auth;

import android.content.Context;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthService;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRule;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleLength;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManager;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.root.RootDetector;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.OobConfiguration;
import com.welrotec.idp.mobile.oob.OobManager;
import com.welrotec.idp.mobile.oob.OobModule;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageResponse;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.message.OobProviderToUserMessage;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationRequest;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationResponse;
import com.welrotec.idp.mobile.otp.OtpConfiguration;
import com.welrotec.idp.mobile.otp.OtpModule;
import com.welrotec.idp.mobile.otp.Token;
import com.welrotec.idp.mobile.otp.oath.OathService;
import com.welrotec.idp.mobile.otp.oath.OathTokenManager;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathToken;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TokenManager2 {

	private IdpCore idpCore;
	private PinAuthService pinAuthService;
	private OathService oathService;
	private AuthenticationModule authenticationModule;

	/**
	 * The context is stored before any IdpCore call, so configuration and the services created
	 * below see it.
	 */
	public TokenManager2(Context context) {
		ApplicationContextHolder.setContext(context);
		if (!IdpCore.isConfigured()) {
			// On a rooted device the OTP policy removes all tokens, while the OOB configuration
			// built below uses IGNORE, so OOB registration is not blocked by root status.
			OtpConfiguration otpConfig = new OtpConfiguration.Builder().setRootPolicy(OtpConfiguration.TokenRootPolicy.REMOVE_ALL_TOKENS).build();
			OobConfiguration oobConfig = createOobConfiguration();
			idpCore = IdpCore.configure(AppConfig.getActivationCode(), otpConfig, oobConfig);
		} else {
			idpCore = IdpCore.getInstance();
		}
		// Login into PasswordManager to protect persistent data
		try {
			PasswordManager passwordManager = idpCore.getPasswordManager();
			// Login runs only when not already logged in, so a second TokenManager2 in the same
			// process reuses the session; a login failure is only logged and construction carries
			// on.
			if (!passwordManager.isLoggedIn()) {
				passwordManager.login();
			}
		} catch (PasswordManagerException e) {
			AppLog.error(e);
		}

		authenticationModule = AuthenticationModule.create();
		pinAuthService = PinAuthService.create(authenticationModule);

		// PIN validation rule: length between 10 and 20
		List<PinRule> validationRules = new ArrayList<PinRule>();
		validationRules.add(new PinRuleLength(10, 20));
		// The rules are set through a static call, so they apply to every PinAuthService input and
		// each construction replaces the previous list.
		PinAuthService.setPinValidationRules(validationRules);

		oathService = OathService.create(OtpModule.create());
	}

	/**
	 * Called only on first configuration; fingerprints the device from the package-name bytes with
	 * SERVICE and SOFT sources and uses a default TlsConfiguration.
	 */
	private OobConfiguration createOobConfiguration() {
		// Configure TLS policy
		TlsConfiguration tlsConfig = new TlsConfiguration();
		// Configure device fingerprint source
		byte[] appIdentifier = AppConfig.getPackageNameBytes();
		DeviceFingerprintSource deviceFingerprintSource = new DeviceFingerprintSource(appIdentifier, DeviceFingerprintSource.Type.SERVICE, DeviceFingerprintSource.Type.SOFT);
		// Use Builder to create the OOB configuration
		return new OobConfiguration.Builder().setTlsConfiguration(tlsConfig).setRootPolicy(OobConfiguration.OobRootPolicy.IGNORE).setDeviceFingerprintSource(deviceFingerprintSource).build();
	}

	/**
	 * Registers the user with a registration code, then fetches one message by id for the returned
	 * client id and returns its content as a plain String. A failed registration or fetch throws
	 * PathException with segment G08; any other SDK or network error propagates unchanged.
	 */
	public String registerOobAndFetchMessage(String username, String registrationCode, String fetchMessageId) throws Exception {
		AppLog.debug("setupOobManager: registerOobs ... START.");
		OobModule oobModule = OobModule.create();
		// A new OobManager is built on every call from AppConfig's host, server, client names and
		// client certificate and key; an invalid hostName throws MalformedURLException here.
		OobManager oobManager = oobModule.createOobManager(new URL(AppConfig.hostName), AppConfig.serverName, AppConfig.clientName, AppConfig.clientCert, AppConfig.clientKey);

		SecureString secureString = idpCore.getSecureContainerFactory().fromString(registrationCode);
		OobRegistrationRequest oobRegistrationRequest = new OobRegistrationRequest(username, AppConfig.sessionName, OobRegistrationRequest.RegistrationMethod.REGISTRATION_CODE, secureString);

		OobRegistrationResponse oobRegistrationResponse = oobManager.getOobRegistrationManager().register(oobRegistrationRequest);
		if (!oobRegistrationResponse.isSucceeded()) {
			AppLog.debug("Unable to register with OOBS > " + oobRegistrationResponse.getCode() + ":" + oobRegistrationResponse.getMessage());
			throw new PathException().addSegments("G08");
		} else {

			String responseClientId = oobRegistrationResponse.getClientId();
			// The shared AppConfig.tokenLabel is overwritten before the fetch and keeps the new
			// client id even if the fetch then fails.
			AppConfig.tokenLabel = responseClientId;

			AppLog.debug("Registration Success.  response Client Id: " + responseClientId);

			/** to fetch message **/
			OobFetchMessageResponse oobFetchMessageResponse = oobManager.getOobMessageManager(responseClientId, AppConfig.tokenType).fetchMessage(fetchMessageId);

			if (!oobFetchMessageResponse.isSucceeded()) {
				AppLog.debug("Failed to register with OOBS fetchMessage");
				AppLog.debug(oobFetchMessageResponse.getCode() + ":" + oobFetchMessageResponse.getMessage());
				throw new PathException().addSegments("G08");
			}
			OobIncomingMessage oobIncomingMessage = oobFetchMessageResponse.getOobIncomingMessage();
			String messageId = oobIncomingMessage.getMessageId();
			AppLog.debug("Message Id: " + messageId);
			// The cast throws ClassCastException if the fetched message is of any other
			// incoming-message type.
			OobProviderToUserMessage oobProviderToUserMessage = (OobProviderToUserMessage) oobIncomingMessage;
			SecureString contentSecureString = oobProviderToUserMessage.getContentStr();
			return contentSecureString.toString();
		}
	}

	/**
	 * Wraps the string in a SecureString and returns whatever the provisioner reports; this class
	 * keeps no state from provisioning.
	 */
	public boolean checkFingerprint(String fingerprintStr) {
		SecureString writtenSecureString = idpCore.getSecureContainerFactory().fromString(fingerprintStr);
		TokenProvisioner tokenProvisioner = new TokenProvisioner(oathService, writtenSecureString);
		return tokenProvisioner.provision();
	}

	public boolean isDefaultTokenExist() throws Exception {
		return isTokenExist(AppConfig.defaultAlias); // default alias
	}

	/**
	 * Returns true only when getToken yields a non-null token for the name; an IdpException is
	 * logged and reported as false, while other exceptions, including a ClassCastException for a
	 * non-soft token, propagate.
	 */
	public boolean isTokenExist(String tokenName) throws Exception {
		AppLog.debug("TokenManager: isTokenExist() - START");
		try {
			OathTokenManager tokenManager = oathService.getTokenManager();
			AppLog.debug("TokenManager: isTokenExist() - check tokenName=" + tokenName);
			AppLog.debug("TokenManager: isTokenExist() - saved getTokenNames=" + tokenManager.getTokenNames());
			SoftOathToken token = (SoftOathToken) tokenManager.getToken(tokenName, AppConfig.getPackageNameBytes());
			AppLog.debug("TokenManager: isTokenExist() - get token=" + token);
			if (null != token) {
				return true;
			}
		} catch (IdpException e) {
			AppLog.error(e);
		}
		AppLog.debug("TokenManager: isTokenExist() - END");
		return false;
	}

	/**
	 * Converts both PIN strings into auth inputs and delegates, so the result follows changePin's
	 * rules.
	 */
	public boolean changePinWithPins(String oldPinStr, String newPinStr) throws Exception {
		PinAuthInput oldPin = pinAuthService.createAuthInput(oldPinStr);
		PinAuthInput newPin = pinAuthService.createAuthInput(newPinStr);
		return changePin(oldPin, newPin);
	}

	/**
	 * Always changes the PIN of the token under AppConfig.defaultAlias. An IdpException yields
	 * false; any other exception is logged and rethrown, and a null token reaches token.changePin,
	 * where the resulting NullPointerException takes that rethrow path.
	 */
	public boolean changePin(PinAuthInput oldPin, PinAuthInput newPin) throws Exception {
		AppLog.debug("TokenManager: changePin() - START");
		SecureString fingerprintData = null;
		boolean result = true;
		try {
			OathTokenManager tokenManager = oathService.getTokenManager();
			// Built from the same package-name bytes that isTokenExist uses for lookup.
			fingerprintData = idpCore.getSecureContainerFactory().fromByteArray(AppConfig.getPackageNameBytes(), true);
			AppLog.debug("TokenManager: changePin() - fingerprintData=" + fingerprintData);
			Token token = tokenManager.getToken(AppConfig.defaultAlias, fingerprintData.toByteArray());
			AppLog.debug("TokenManager: changePin() - getTokenNames=" + tokenManager.getTokenNames());
			AppLog.debug("TokenManager: changePin() - tokenName=" + AppConfig.defaultAlias);
			AppLog.debug("TokenManager: changePin() - token=" + token);
			AppLog.debug("............ TokenManager: after getToken .....................");
			token.changePin(oldPin, newPin);
			AppLog.debug("TokenManager: changePin() - success");

		} catch (IdpException e) {
			result = false;
			AppLog.error(e);
		} catch (Exception e) {
			AppLog.error(e);
			throw e;
		} finally {
			// The finally block wipes the fingerprint buffer on success, on false and on rethrow
			// alike.
			if (fingerprintData != null)
				fingerprintData.wipe();
		}
		AppLog.debug("TokenManager: changePin() - DONE");
		return result;
	}

	/**
	 * A null challenge throws NullPointerException at the length check.
	 */
	public String otpChallenge(String securePinStr, String challenge) throws Exception {
		AppLog.debug("TokenManager: otpChallenge 1: - " + challenge);
		/* challenge may have the case: odd length without a prefix 0. e.g: 424336855 */
		if (challenge.length() % 2 != 0) {
			// Only odd lengths are padded, for example "12345" (length 5) becomes "012345" (length
			// 6); even lengths, including an empty string, pass through unchanged.
			challenge = "0" + challenge;
		}

		AppLog.debug("TokenManager: securePin: - ***");
		AppLog.debug("TokenManager: otpChallenge 2: - " + challenge);
		PinAuthInput pin = pinAuthService.createAuthInput(securePinStr);
		SecureString challengeSecureString = idpCore.getSecureContainerFactory().fromString(challenge);
		return calculateOtp(pin, challengeSecureString);
	}

	public String calculateOtp(PinAuthInput pin, SecureString challenge) throws Exception {
		// A new generator is created for each OTP, bound to this challenge and the shared
		// OathService.
		OcraOtpGenerator tokenManager = new OcraOtpGenerator(oathService, challenge);
		return tokenManager.generateOtp(pin);
	}

	public boolean removeTokens() throws Exception {
		boolean result = true;
		AppLog.audit("--------- START - removeTokens(): TokenManager.java ---------");
		try {
			OathTokenManager tokenManager = oathService.getTokenManager();
			// An IdpException stops the loop partway, so tokens removed before it stay removed and
			// the method returns false.
			for (String tokenName : tokenManager.getTokenNames()) {
				tokenManager.removeToken(tokenName);
				AppLog.audit("removeTokenFromLocalCache: tokenName - " + tokenName);
			}
		} catch (IdpException e) {
			result = false;
			AppLog.error(e);
		}

		AppLog.audit("--------- END - removeTokens(): TokenManager.java ---------");

		return result;
	}

	public boolean isDeviceRooted() {
		boolean rooted;
		RootDetector rootDetection = idpCore.getRootDetector();

		// Only RootStatus.ROOTED counts as rooted; every other status returns false.
		if (rootDetection.getRootStatus() == RootDetector.RootStatus.ROOTED) {
			AppLog.audit("Device detected as rooted");
			rooted = true;
		} else {
			AppLog.audit("Device detected as clean");
			rooted = false;
		}
		return rooted;
	}
}
