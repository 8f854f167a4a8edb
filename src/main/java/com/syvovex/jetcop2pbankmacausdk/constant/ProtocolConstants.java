/*
 * Gathers the protocol's string constants: actions, modes, padding and web PIN option names,
 * single-letter codes, statuses and roles. Each final field set to a literal is a compile-time
 * constant that the compiler copies into callers, so changing a value means recompiling those
 * callers too. Several names share one value, so equals cannot tell those constants apart.
 */
package com.syvovex.jetcop2pbankmacausdk.constant;

public class ProtocolConstants {
	
	/**
	 * This value is inlined into callers at compile time, so a caller built against another value
	 * keeps reporting that value.
	 */
	public static final String sdkVersion = "1.0.6";

    // GCM
    public static String gcmReceiveAction = ".JPSDK_GCM_RECEIVE_MESSAGE";
    /**
     * This field and gcmReceiveAction are not final, so any code can reassign them at runtime, and
     * readers see the current value rather than an inlined copy.
     */
    public static String messageExtraKey = "message";
    
    public static final String localeEnUs = "en_us";
    public static final String localeZhCn = "zh_cn";
    public static final String localeZhTw = "zh_tw";
    /**
     * This aliases localeEnUs, and both refer to the same interned literal.
     */
    public static final String defaultLocale = localeEnUs;

    // /////////// jp header
    public static final String typeA = "A";

	/**
	 * Action names are upper case with underscores, and comparisons with equals are
	 * case-sensitive.
	 */
	public static final String regAction = "REG";
    public static final String reg2faAction = "REG_2FA";
    public static final String resetPinAction = "RESET_PIN";
    public static final String reRegAction = "RE_REG";
    
    public static final String activationCodeKey = "activation_code";
    public static final String twoFaRegistrationKey = "2fa_registration";

    // /////////// encoding mode
    public static final String plainMode = "plain";
    /**
     * The mode names are lower case, unlike the upper-case web PIN option names below.
     */
    public static final String webPinMode = "webpin";
    public static final String hashMode = "hash";

    // /////////// numeric currency codes
    public static final String currencyHkd = "344";
    /**
     * These numeric codes are held as strings, so compare them with equals and keep them as text.
     */
    public static final String currencyMop = "446";

    // /////////// padding
    public static final String paddingAlphanumericUnderscore = "SYVOVEX_ALPHANUMERIC_UNDERSCORE";
    /**
     * Each padding name carries the SYVOVEX_ prefix, so the full string is what has to match.
     */
    public static final String paddingAlphabetUnderscore = "SYVOVEX_ALPHABET_UNDERSCORE";
    public static final String paddingNumeric = "SYVOVEX_NUMERIC";
    public static final String paddingNone = "SYVOVEX_NO_PADDING";
    public static final String paddingSpace = "SYVOVEX_PADDING_SPACE";
    public static final String paddingLeft = "SYVOVEX_PADDING_LEFT";
    public static final String paddingRight = "SYVOVEX_PADDING_RIGHT";
    
    // /////////// webPin
    public static final String webPinNull = "WEBPIN_NULL";
    public static final String envPkcs1 = "ENV_PKCS1";
    public static final String envSetOaep = "ENV_SET_OAEP";
    public static final String envWsRsaPkcs = "ENV_WS_RSA_PKCS";
    public static final String hashModeNoneShort = "HASH_MODE_NONE_SHORT";
    public static final String hashModeNoneLong = "HASH_MODE_NONE_LONG";
    public static final String hashModeMd5Clear = "HASH_MODE_MD5_CLEAR";
    public static final String hashModeMd5Xor = "HASH_MODE_MD5_XOR";
    public static final String hashModeSha1Xor = "HASH_MODE_SHA1_XOR";
    public static final String hashModeNull = "HASH_MODE_NULL";
    public static final String desModeEcb = "DES_MODE_ECB";
    public static final String desModeCbc = "DES_MODE_CBC";
    public static final String webPin2AuthId = "WEBPIN_2_AUTH_ID";
    public static final String webPinSpace = "WEBPIN_SPACE";

    public static final String webPin3Option1 = "WEBPIN_3_OPTION_1";
    public static final String webPin3Option2 = "WEBPIN_3_OPTION_2";
    
    // /////////// single letter codes
    public static final String codeG = "G";
    /**
     * codeA holds the same "A" as typeA.
     */
    public static final String codeP = "P";
    public static final String codeM = "M";
    public static final String codeA = "A";
    public static final String codeD = "D";

    // ////////  acceptance Types
    public static final String collect = "COLLECT";
    public static final String smsCollect = "SMS_COLLECT";
    public static final String collectReject = "COLLECT_REJECT";
    public static final String smsCollectReject = "SMS_COLLECT_REJECT";

    /**
     * The value is lower-case "all", unlike most values here.
     */
    public static final String allFilter = "all";
    // ////////  transaction direction
    public static final String directionIn = "i";
    public static final String directionOut = "o";

    public static final String rfpRequesteeRole = "rfpRequestee";
    public static final String rfpRequestorRole = "rfpRequestor";
    
    public static final String rfpRequesteeKind = "rfpRequestee";
    public static final String payPayKind = "payPay";
    public static final String payReceiverKind = "payReceiver";
    public static final String rfpRequestorKind = "rfpRequestor";
    /**
     * This aliases rfpRequesteeKind, which has the same text as rfpRequesteeRole, so all three
     * compare equal.
     */
    public static final String rfpRequesteeType = rfpRequesteeKind;
    
    // /////////// selectors
    public static final String selectorA = "a";
    public static final String choice1 = "1";
    public static final String choice2 = "2";
    public static final String choice3 = "3";
    /**
     * The choice values are digit strings, so compare them with equals rather than as numbers.
     */
    public static final String choice4 = "4";

    public static final String edit = "edit";
    public static final String delete = "delete";

    // ///////// status
    public static final String fail = "FAIL";
    /**
     * Status names are upper case, and several come in plain, PENDING_ and _FORCE forms of the
     * same word, such as REJECTED, PENDING_REJECT and REJECTED_FORCE.
     */
    public static final String collected = "COLLECTED";
    public static final String collectedEcg = "COLLECTED_ECG";
    public static final String collectedIbt = "COLLECTED_IBT";
    public static final String rejected = "REJECTED";
    public static final String pendingReject = "PENDING_REJECT";
    public static final String rejectedForce = "REJECTED_FORCE";
    public static final String cancelled = "CANCELLED";
    public static final String pendingCancel = "PENDING_CANCEL";
    public static final String cancelledForce = "CANCELLED_FORCE";
    public static final String expired = "EXPIRED";
    public static final String pendingExpire = "PENDING_EXPIRE";
    public static final String expiredForce = "EXPIRED_FORCE";
    public static final String pendingCollect = "PENDING_COLLECT";
    public static final String processing = "PROCESSING";
    public static final String pendingEcg = "PENDING_ECG";

    public static final String payPayParty = "payPay";
    /**
     * payPayParty, payPayMode and payPayKind all hold "payPay".
     */
    public static final String payPayMode = payPayParty;
    
    /**
     * This has the same text as payReceiverKind.
     */
    public static final String payReceiverRole = "payReceiver";
}
