package util.cipher;

import android.text.TextUtils;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.autoenroll.encoding.AutoEnrollCodec;
import util.autoenroll.encoding.Logger;

import java.util.ArrayList;

/**
 * Holds the parameters of one enrollment request. URL, USER_ID and PASSWORD are kept as
 * SecureString and are reachable only through the secure accessors. Every other parameter is a
 * plain string.
 */
public class EnrollmentParams {


    /**
     * Parameters relevant to the enrollment service.
     */
    public enum EnrollParam {
        /**
         * Each constant belongs to exactly one accessor pair. Passing it to the other pair throws
         * IllegalArgumentException.
         */
        BASE64_STR, URL, USER_ID, PASSWORD, TOKEN_NAME, TIMEOUT, CAPABILITY, ROOTED, OS_TYPE, OS_VERSION, PARAMETERS_VERSION, APP_NAME, APP_VERSION, SECURITY_LEVEL, DEVICE_FRIENDLY_NAME, DEVICE_FORM_FACTOR, PUSH_CAPABLE
    }

    /**
     * Parameters relevant to the enrollment request and retrieval of the corresponding enrollment seed
     */
    private String base64String = null;

    private SecureString url = null;

    private SecureString userId = null;

    private SecureString password = null;

    /**
     * tokenName, timeout, capability and rooted start with defaults, so isValid accepts them
     * unless they are overwritten with blank text.
     */
    private String tokenName = "Default token";

    /**
     * The duration of timeout for the enrollment request
     */
    private String timeout = "45";

    /*
     * Capability level of the mobile device
     */
    private String capability = "6";

    /**
     * Is the platform rooted ?<p> rooted=true,
     * not-rooted=false
     */
    private String rooted = "false";

    /**
     * Operating system type
     */
    private String osType = null;

    /**
     * Operating system version
     */
    private String osVersion = null;

    /**
     * Version of the parameters
     */
    private String parametersVersion = null;

    /**
     * Device friendly name
     */
    private String deviceFriendlyName = null;

    /**
     * Security level indicator
     */
    private String securityLevel = null;

    /**
     * The app identity
     */
    private String appName = null;

    private String appVersion = null;

    /**
     * The device hardware form factor
     */
    private String deviceFormFactor = null;

    /**
     * Indicator if push is supported.
     */
    private String pushCapable = null;

    /**
     * Get method for the parameter specified by the parameter name. The input is checked and an appropriate exception is thrown if necessary.
     *
     * @param parameter
     *            Name of the String parameter.
     * @return String containing the parameter or null if missing.
     */
    public String getParam(EnrollParam parameter) {
        String s;
        // A null selector makes the switch throw NullPointerException.
        switch (parameter) {
            case BASE64_STR:
                s = base64String;
                break;
            case TOKEN_NAME:
                s = tokenName;
                break;
            case TIMEOUT:
                s = timeout;
                break;
            case CAPABILITY:
                s = capability;
                break;
            case ROOTED:
                s = rooted;
                break;
            case OS_TYPE:
                s = osType;
                break;
            case OS_VERSION:
                s = osVersion;
                break;
            case PARAMETERS_VERSION:
                s = parametersVersion;
                break;
            case APP_NAME:
                s = appName;
                break;
            case APP_VERSION:
                s = appVersion;
                break;
            case SECURITY_LEVEL:
                s = securityLevel;
                break;
            case DEVICE_FRIENDLY_NAME:
                s = deviceFriendlyName;
                break;
            case DEVICE_FORM_FACTOR:
                s = deviceFormFactor;
                break;
            case PUSH_CAPABLE:
                s = pushCapable;
                break;
            // URL, USER_ID and PASSWORD end up here.
            default:
                throw new IllegalArgumentException("Error: Unsupported parameter: " + parameter);
        }
        return s;
    }

    /**
     * Get method for the SecureString parameter specified by the parameter name. The input is checked and an appropriate exception is thrown if
     * necessary.
     *
     * @param parameter
     *            Name of the Secure String parameter.
     * @return SecureString containing the parameter, or null if missing.
     */
    public SecureString getSecureParam(EnrollParam parameter) {
        SecureString s;
        switch (parameter) {
            case USER_ID:
                s = userId;
                break;
            case PASSWORD:
                s = password;
                break;
            case URL:
                s = url;
                break;
            default:
                throw new IllegalArgumentException("Error: Unsupported parameter: " + parameter);
        }
        return s;
    }

    /**
     * Setter for a String parameter specified by name. Currently held parameters are replaced as necessary. The input is checked and an appropriate
     * exception is thrown if necessary.
     *
     * @param parameter
     *            Enroll parameter selector.
     * @param value
     *            String containing the parameter value to store.
     */
    public void setParam(EnrollParam parameter, String value) {
        // A null value is logged and ignored, and the previous value stays. A field therefore
        // cannot be cleared through this setter.
        if (value == null) {
            Logger.logForClass(true, getClass(), "setEnrollParam(" + parameter + "), parameter is null");
            return;
        }

        switch (parameter) {
            case BASE64_STR:
                // The trimmed text is what gets parsed and what gets stored.
                ArrayList<SecureString> base64Arguments = AutoEnrollCodec.parseFields(value.trim());
                if (base64Arguments == null) {
                    // Only base64String is cleared on failure. url, userId and password keep their
                    // earlier values.
                    base64String = null;
                    throw new IllegalArgumentException("Error: Invalid Base64 parameter: Unknown encodding or doesn't contain parameters.");
                }
                base64String = value.trim();
                // The parsed list must hold at least three entries, read as url, user id and
                // password in that order. A shorter list throws IndexOutOfBoundsException after
                // base64String is already set. These replace values set earlier through
                // setSecureParam, so call order decides which wins.
                url = base64Arguments.get(0);
                userId = base64Arguments.get(1);
                password = base64Arguments.get(2);
                break;
            case TOKEN_NAME:
                // Values are trimmed. Whitespace-only input for a required field is stored as
                // empty and then fails isValid.
                tokenName = value.trim();
                break;
            case TIMEOUT:
                timeout = value.trim();
                break;
            case CAPABILITY:
                capability = value.trim();
                break;
            case ROOTED:
                rooted = value.trim();
                break;
            case OS_TYPE:
                osType = value.trim();
                break;
            case OS_VERSION:
                osVersion = value.trim();
                break;
            case PARAMETERS_VERSION:
                parametersVersion = value.trim();
                break;

            case APP_NAME:
                appName = value.trim();
                break;
            case APP_VERSION:
                appVersion = value.trim();
                break;
            case SECURITY_LEVEL:
                securityLevel = value.trim();
                break;
            case DEVICE_FRIENDLY_NAME:
                deviceFriendlyName = value.trim();
                break;
            case DEVICE_FORM_FACTOR:
                deviceFormFactor = value.trim();
                break;
            case PUSH_CAPABLE:
                pushCapable = value.trim();
                break;
            // URL is refused as well, through the default branch.
            case USER_ID:
            case PASSWORD:
                throw new IllegalArgumentException("Error: Unsupported, please use setEnrollParam(ENROLL_PARAM param_type, SecureString param) instead");
            default:
                throw new IllegalArgumentException("Error: Unsupported parameter: " + parameter);
        }
    }

    /**
     * Setter for SecureString parameter specified by name. Currently held parameters are replaced as necessary. The input is checked and an appropriate
     * exception is thrown if necessary.
     *
     * @param parameter
     *            Enroll parameter selector.
     * @param value
     *            SecureString containing the parameter value to store.
     */
    public void setSecureParam(EnrollParam parameter, SecureString value) {
        // Same rule as setParam: null is logged, ignored, and the old value is kept.
        if (value == null) {
            Logger.logForClass(true, getClass(), "setEnrollParam(" + parameter + "), parameter is null");
            return;
        }

        switch (parameter) {
            case USER_ID:
                userId = value;
                break;
            case PASSWORD:
                password = value;
                break;
            case URL:
                // Setting url, userId or password after BASE64_STR overrides the value taken from
                // the encoded string, while base64String itself stays.
                url = value;
                break;
            case BASE64_STR:
            case TOKEN_NAME:
            case TIMEOUT:
            case CAPABILITY:
            case ROOTED:
            case OS_TYPE:
            case OS_VERSION:
            case PARAMETERS_VERSION:
            case APP_NAME:
            case APP_VERSION:
            case SECURITY_LEVEL:
            case DEVICE_FRIENDLY_NAME:
            case DEVICE_FORM_FACTOR:
            case PUSH_CAPABLE:
            default:
                throw new IllegalArgumentException("Error: Unsupported parameter: " + parameter);
        }
    }

    /**
     * Method for checking completeness of stored enrollment parameters.<p> Logs an appropriate message if not all
     * parameters fall within acceptable constraints
     *
     * @return a boolean indicating whether or not there are any conflicts with the parameters <p><code>False</code> if there are parameters missing; otherwise <code>true</code>
     */
    public boolean isValid() {
        // The checks run in order, and only the first failure is logged.
        boolean validParameters = false;
        //Check that either the Base64 param String or the URL, UserId and password are specified
        if (TextUtils.isEmpty(base64String) && (userId == null || userId.length() == 0 || url == null || password == null || password.length() == 0)) {
            // Without a base64 string, userId and password must be non-empty, while url only has
            // to be non-null.
            Logger.logForClass(true, getClass(), "validateEnrollparameters case 1: Base64, UserID , url or password is empty");
        }
        //Check that the required parameters are not empty
        else if (TextUtils.isEmpty(tokenName) || TextUtils.isEmpty(timeout) || TextUtils.isEmpty(capability) || TextUtils.isEmpty(rooted)
                || TextUtils.isEmpty(osType) || TextUtils.isEmpty(osVersion) || TextUtils.isEmpty(parametersVersion)) {
            // appName, appVersion, securityLevel, deviceFriendlyName, deviceFormFactor and
            // pushCapable are optional and not checked.
            Logger.logForClass(true, getClass(),
                    "validateEnrollparameters case 2: tokenName, timeout , capabilityLevel, rooted, osType , osVersion or parametersVersion is empty");
        }
        //Check that base64String is Base64 encoded IF it is not null
        else if (!TextUtils.isEmpty(base64String) && AutoEnrollCodec.parseFields(base64String) == null) {
            // Re-parses the stored string on every call.
            Logger.logForClass(true, getClass(), "validateEnrollparameters case 3: base64EnrollmentString is nor Base64 encoded");
        }
        //All the parameters checks out
        else {
            validParameters = true;
        }
        return validParameters;
    }
}
