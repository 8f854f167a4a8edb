/*
 * Holds session-wide SDK state in one process singleton whose public fields other classes read and
 * write directly. PrefsHelper reads applicationContext when it is first built, so that field must
 * be set beforehand. clearCache resets every field it touches to null, false, 0 or an empty list,
 * then audit-logs the values to record the reset. No field is volatile and no method synchronises,
 * so writes made on one thread are not guaranteed visible on another.
 */
package com.syvovex.jetcop2pbankmacausdk.common;

import android.content.Context;

import com.google.gson.Gson;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.auth.PublicKeyPicker;
import com.syvovex.jetcop2pbankmacausdk.auth.WebPinKeySet;
import com.syvovex.jetcop2pbankmacausdk.callback.ResultCallback;
import com.syvovex.jetcop2pbankmacausdk.model.AnnouncementInfo;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;
import com.syvovex.jetcop2pbankmacausdk.model.MaintenanceItem;
import com.syvovex.jetcop2pbankmacausdk.model.Message;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

public class SessionCache {

    // behaviors

    public static SessionCache getInstance() {
        // Lazy holder idiom: the instance is created when getInstance first runs, once per
        // process.
        return SingletonHolder.INSTANCE;
    }

    private SessionCache() {
        super();
    }

    /**
     * Resetting applicationContext does not reach a PrefsHelper instance already built, which
     * keeps its own SharedPreferences reference.
     */
    public void clearCache() {
        isJpCoreInited = false;
        isApplicationIdleTimeout = false;
        applicationContext = null;
        syvovexAppProperties = null;
        gson = null;

        publicKeyObjectRandom = null;
        sessionKey = null;
        webPinKeyObjectRandom = null;
        webPinIndex = null;

        aliasPinpad = null;

        mobilePinPinpad = null;
        newMobilePinPinpad = null;

        tokenPinPinpad = null;
        newTokenPinPinpad = null;

        otpPinpad = null;

        p2pId = null;
        appVersion = null;
        sessionId = null;

        jwasSdf = null;

        regCode = null;
        smsCode = null;
        pinMsgId = null;

        currentRequestRegActionFlow = null;

        // The lists are cleared in place rather than replaced, so any code holding a reference to
        // one sees it empty as well.
        syvovexPreMaintenanceList.clear();
        syvovexMaintenanceList.clear();
        paymentPaylist.clear();

        checkOperationResult = null;
        syvovexLoginResult = null;
        lastPayload = null;
        lastTimestamp = null;
        otpChallenge = null;
        isRegistrationGcmFinished = false;
        gcmRegistrationListener = null;
        // Zero is also the int default, so the reset matches a freshly created cache.
        httpResponseCode = 0;

        // These lines are logged after the reset, so they show the cleared values rather than the
        // session's data.
        AppLog.audit("--------- START clean-up: JPMemoryCache.java ---------");
        AppLog.audit("Data/Cache clean-up: isJpCoreInited - " + isJpCoreInited);
        AppLog.audit("Data/Cache clean-up: isApplicationIdleTimeout - " + isApplicationIdleTimeout);
        AppLog.audit("Data/Cache clean-up: applicationContext - " + applicationContext);
        AppLog.audit("Data/Cache clean-up: syvovexAppProperties - " + syvovexAppProperties);
        AppLog.audit("Data/Cache clean-up: gson - " + gson);

        AppLog.audit("Data/Cache clean-up: publicKeyObjectRandom - " + publicKeyObjectRandom);
        AppLog.audit("Data/Cache clean-up: sessionKey - " + sessionKey);
        AppLog.audit("Data/Cache clean-up: webPinKeyObjectRandom - " + webPinKeyObjectRandom);
        AppLog.audit("Data/Cache clean-up: webPinIndex - " + webPinIndex);

        AppLog.audit("Data/Cache clean-up: alias_pinpad - " + aliasPinpad);

        AppLog.audit("Data/Cache clean-up: mobilePin_pinpad - " + mobilePinPinpad);
        AppLog.audit("Data/Cache clean-up: newMobilePin_pinpad - " + newMobilePinPinpad);

        AppLog.audit("Data/Cache clean-up: tokenPin_pinpad - " + tokenPinPinpad);
        AppLog.audit("Data/Cache clean-up: newTokenPin_pinpad - " + newTokenPinPinpad);

        AppLog.audit("Data/Cache clean-up: otp_pinpad - " + otpPinpad);

        AppLog.audit("Data/Cache clean-up: p2pId - " + p2pId);
        AppLog.audit("Data/Cache clean-up: appVersion - " + appVersion);
        AppLog.audit("Data/Cache clean-up: sessionId - " + sessionId);

        AppLog.audit("Data/Cache clean-up: jwasSdf - " + jwasSdf);

        AppLog.audit("Data/Cache clean-up: regCode - " + regCode);
        AppLog.audit("Data/Cache clean-up: smsCode - " + smsCode);
        AppLog.audit("Data/Cache clean-up: pinMsgId - " + pinMsgId);

        AppLog.audit("Data/Cache clean-up: currentRequestRegActionFlow - " + currentRequestRegActionFlow);

        AppLog.audit("Data/Cache clean-up: syvovexPreMaintenanceList - " + syvovexPreMaintenanceList);
        AppLog.audit("Data/Cache clean-up: syvovexMaintenanceList - " + syvovexMaintenanceList);
        AppLog.audit("Data/Cache clean-up: paymentPaylist - " + paymentPaylist);

        AppLog.audit("Data/Cache clean-up: checkOperationResult - " + checkOperationResult);
        AppLog.audit("Data/Cache clean-up: syvovexLoginResult - " + syvovexLoginResult);
        AppLog.audit("Data/Cache clean-up: lastPayload - " + lastPayload);
        AppLog.audit("Data/Cache clean-up: lastTimestamp - " + lastTimestamp);
        AppLog.audit("Data/Cache clean-up: isRegistrationGcmFinished - " + isRegistrationGcmFinished);
        AppLog.audit("Data/Cache clean-up: gcmRegistrationListener - " + gcmRegistrationListener);
        AppLog.audit("Data/Cache clean-up: httpResponseCode - " + httpResponseCode);
        AppLog.audit("--------- END clean-up: JPMemoryCache.java ---------");
    }

    // singleton holder

    private static class SingletonHolder {
        static final SessionCache INSTANCE = new SessionCache();
    }

    // fields

    public boolean isJpCoreInited;
    /**
     * The flags are false both on construction and after clearCache.
     */
    public boolean isApplicationIdleTimeout;
    /**
     * PrefsHelper's constructor needs this value, and clearCache sets it back to null.
     */
    public Context applicationContext;
    public SyvovexAppConfig syvovexAppProperties;
    public Gson gson;

    public PublicKeyPicker publicKeyObjectRandom;
    public SecretKey sessionKey; // session key
    public WebPinKeySet webPinKeyObjectRandom;
    public String webPinIndex;

    public String aliasPinpad;

    /**
     * Current and new values are kept in separate fields, and clearCache nulls both.
     */
    public String mobilePinPinpad;
    public String newMobilePinPinpad;

    public String tokenPinPinpad;
    public String newTokenPinPinpad;

    public String otpPinpad;

    public String p2pId;
    public String appVersion;
    public String sessionId;

    /**
     * SimpleDateFormat holds mutable parsing state, so concurrent use of this one shared instance
     * can corrupt results.
     */
    public SimpleDateFormat jwasSdf;


	// pin
    public String regCode;
    public String smsCode;
    public String pinMsgId;

    public String currentRequestRegActionFlow;

    /**
     * The lists are created eagerly and never reassigned in this class, so clearCache clears them
     * without a null check.
     */
    public List<AnnouncementInfo> syvovexPreMaintenanceList = new ArrayList<AnnouncementInfo>();
    public List<MaintenanceItem> syvovexMaintenanceList = new ArrayList<MaintenanceItem>();
    public List<ContactAccount> paymentPaylist = new ArrayList<ContactAccount>();

    public Message checkOperationResult;
    public LoginResult syvovexLoginResult;
    public String lastPayload;
    public String lastTimestamp;
    /**
     * The serverTime of the last payment pre-check: the challenge of the payment's OTP.
     */
    public String otpChallenge;
    /**
     * clearCache sets this back to false and drops gcmRegistrationListener at the same time.
     */
    public boolean isRegistrationGcmFinished;
    public ResultCallback gcmRegistrationListener;
    /**
     * Zero is the value both at construction and after clearCache.
     */
    public int httpResponseCode;
}
