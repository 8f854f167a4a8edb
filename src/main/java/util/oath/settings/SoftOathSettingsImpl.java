/*
 * Holds the HOTP, TOTP and OCRA parameters behind the SoftOathSettings interface. Field
 * initializers give the defaults, and every setter except setOcraCounterUsed checks its argument
 * before storing it. OCRA values can be set one at a time or all at once from a suite string. For
 * a suite, setOcraSuite checks it with isValidOcraSuite, resets the optional OCRA fields, and
 * passes its parts to the private parse helpers, which write the fields directly. Rejected values
 * raise IllegalArgumentException with a message built by decodeString from static data that
 * initKeys fills in during class initialization. Two static counters are stepped on many paths and
 * are shared by all instances.
 */
package util.oath.settings;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

public class SoftOathSettingsImpl
    implements SoftOathSettings
{
/**
 * Read only by decodeString and written only by initKeys, so every exception message depends on
 * the static initializer having run first.
 */
private static long decodeKey;
private static char[] decodeData;
// Control-flow state counters, updated along the way on most paths
private static int flowState, flowCounter;

/**
 * Starting values for a new instance: 8-digit codes, SHA1, 30-unit steps counted from 0, and an
 * OCRA session length of -1, which means no session. The setters and setOcraSuite replace these
 * later.
 */
protected int hotpLength = 8;
protected OathHashAlgorithm hotpHashAlgorithm = defaultHashAlgorithm;

protected int totpLength = 8;
protected OathHashAlgorithm totpHashAlgorithm = defaultHashAlgorithm;
protected long totpStartTime = 0;
protected OathTimestepType totpTimestepType = defaultTimestepType;
protected int totpTimestepSize = 30;

protected int ocraOtpLength = 8;
protected OathHashAlgorithm ocraHashAlgorithm = defaultHashAlgorithm;
protected long ocraStartTime = 0;
protected OathTimestepType ocraTimestepType = defaultTimestepType;
protected int ocraTimestepSize = 30;
protected boolean ocraCounterUsed = false;
protected OcraChallengeQuestionFormat ocraChallengeQuestionFormat = defaultChallengeFormat;
protected OcraPasswordHashAlgorithm ocraPasswordHashAlgorithm = defaultPasswordHashAlgorithm;
protected int ocraSessionLength = -1;
protected int ocraMaximumChallengeQuestionLength = 8;

/**
 * These are declared after the instance fields that use them. That is legal because class
 * initialization finishes before any instance is constructed.
 */
private static final OathHashAlgorithm defaultHashAlgorithm = OathHashAlgorithm.SHA1;
private static final OathTimestepType defaultTimestepType = OathTimestepType.SECONDS;
private static final OcraChallengeQuestionFormat defaultChallengeFormat = OcraChallengeQuestionFormat.NUMERIC;
private static final OcraPasswordHashAlgorithm defaultPasswordHashAlgorithm = OcraPasswordHashAlgorithm.NONE;

/**
 * Expects exactly four characters. The character at index 1 picks the format, and the text from
 * index 2 on is parsed as the maximum length, so "QN08" gives NUMERIC and 8. Non-digits in that
 * tail make Integer.valueOf throw NumberFormatException.
 */
private void parseChallengeQuestionFormat(String spec)
{
    if(spec == null)
    {
        throw new IllegalArgumentException(decodeString('\0', 22, 203).intern());
    }

    if(spec.length() != 4)
    {
        throw new IllegalArgumentException(decodeString('\u0a74', 25, 225).intern());
    }

    int counter;
    switch(spec.charAt(1))
    {
    case 'H':
        ocraChallengeQuestionFormat = OcraChallengeQuestionFormat.HEXADECIMAL;
        // Each counter step takes a sum modulo 128, so counters that start at 0 and 1 stay within
        // 0..127. For example, flowState 0 plus 61 stores 61 in flowCounter. These steps never
        // change which value is stored in the settings.
        counter = flowState + 61;
        flowCounter = counter % 128;
        ocraMaximumChallengeQuestionLength = Integer.valueOf(spec.substring(2));
        break;

    case 'A':
        ocraChallengeQuestionFormat = OcraChallengeQuestionFormat.ALPHANUMERIC;
        counter = flowState + 41;
        flowCounter = counter % 128;
        ocraMaximumChallengeQuestionLength = Integer.valueOf(spec.substring(2));
        break;

    case 'N':
        ocraChallengeQuestionFormat = OcraChallengeQuestionFormat.NUMERIC;
        ocraMaximumChallengeQuestionLength = Integer.valueOf(spec.substring(2));
        break;

    default:
        throw new IllegalArgumentException(decodeString('\ue2e8', 23, 105).intern());
    }
}

/**
 * Accepts three or four characters. The last character picks SECONDS, MINUTES or HOURS, and the
 * digits between index 1 and the last character give the size. So "T30S" yields SECONDS and 30,
 * and "T1H" yields HOURS and 1. The start time is left as it was.
 */
private void parseTimestepSpec(String spec)
{
    if(spec == null)
    {
        throw new IllegalArgumentException(decodeString('\u2848', 18, 250).intern());
    }

    if(spec.length() != 3) {
        if(spec.length() != 4)
            throw new IllegalArgumentException(decodeString('\0', 21, 268).intern());
    }

    int counter;
    switch(spec.charAt(spec.length() - 1))
    {
    case 'S':
        ocraTimestepType = OathTimestepType.SECONDS;
        counter = flowState + 69;
        flowCounter = counter % 128;
        ocraTimestepSize = Integer.valueOf(spec.substring(1, spec.length() - 1));
        break;

    case 'M':
        ocraTimestepType = OathTimestepType.MINUTES;
        ocraTimestepSize = Integer.valueOf(spec.substring(1, spec.length() - 1));
        break;

    case 'H':
        ocraTimestepType = OathTimestepType.HOURS;
        counter = flowState + 89;
        flowCounter = counter % 128;
        ocraTimestepSize = Integer.valueOf(spec.substring(1, spec.length() - 1));
        break;

    default:
        throw new IllegalArgumentException(decodeString('\u192e', 22, 83).intern());
    }
}

/**
 * The length check runs before the name match, so a wrong length gets a different message than an
 * unknown name. "PSHA1" has length 5 and the SHA256 and SHA512 forms have length 7, so a length of
 * 6 fails before any name is compared.
 */
private void parsePasswordHashAlgorithm(String spec)
{
    if(spec == null)
    {
        throw new IllegalArgumentException(decodeString('\0', 22, 203).intern());
    }

    if(spec.length() != 5)
    {
        if(spec.length() != 7)
        {
            throw new IllegalArgumentException(decodeString('\u0a74', 25, 225).intern());
        }
    }

    if("PSHA1".equals(spec))
    {
        ocraPasswordHashAlgorithm = OcraPasswordHashAlgorithm.SHA1;
    }
    else {
        if(!"PSHA256".equals(spec)) {
            if(!"PSHA512".equals(spec))
                throw new IllegalArgumentException(decodeString('\u33fd', 22, 18).intern());
            else
            {
                int counter = flowCounter + 107;
                flowState = counter % 128;
                ocraPasswordHashAlgorithm = OcraPasswordHashAlgorithm.SHA512;
            }
        }
        else
        {
            int counter = flowCounter + 85;
            flowState = counter % 128;
            ocraPasswordHashAlgorithm = OcraPasswordHashAlgorithm.SHA256;
        }
    }
}

/**
 * Called once from the static initializer. It must run before decodeString, which indexes into
 * decodeData and mixes decodeKey into every character.
 */
static void initKeys()
{
decodeKey = -2672747952650745466L;
decodeData = new char[] {
};
}

public int getHotpLength()
{
    return hotpLength;
}

public SoftOathSettings.OathHashAlgorithm getHotpHashAlgorithm()
{
    return hotpHashAlgorithm;
}

public int getTotpLength()
{
    return totpLength;
}

/**
 * Accepts a suite like "OCRA-1:HOTP-SHA256-8:" with an optional "-PSHA1", "-PSHA256" or "-PSHA512"
 * at the end. The digit count must be 4 through 10, so "OCRA-1:HOTP-SHA1-11:" fails. A null
 * argument throws NullPointerException from toString.
 */
public boolean isValidOcraSuite(SecureString ocraSuite)
{

String regEx = "^OCRA-1:HOTP-SHA(1|256|512)-([4-9]|10):" + "" +
"" + "(-PSHA(1|256|512))?" + "" +
"" + "$";

return ocraSuite.toString().matches(regEx);
}

public long getTotpStartTime()
{
    return totpStartTime;
}

public SoftOathSettings.OathHashAlgorithm getTotpHashAlgorithm()
{
    return totpHashAlgorithm;
}

public int getOcraOtpLength()
{
    return ocraOtpLength;
}

public long getOcraStartTime()
{
    return ocraStartTime;
}

public int getTotpTimestepSize()
{
    return totpTimestepSize;
}

public SoftOathSettings.OathHashAlgorithm getOcraHashAlgorithm()
{
    return ocraHashAlgorithm;
}

public SoftOathSettings.OathTimestepType getTotpTimestepType()
{
    return totpTimestepType;
}

public int getOcraSessionLength()
{
    return ocraSessionLength;
}

public int getOcraTimestepSize()
{
    return ocraTimestepSize;
}

public SoftOathSettings.OcraChallengeQuestionFormat getOcraChallengeQuestionFormat()
{
    return ocraChallengeQuestionFormat;
}

public boolean isOcraCounterUsed()
{
    return ocraCounterUsed;
}

public SoftOathSettings.OathTimestepType getOcraTimestepType()
{
    return ocraTimestepType;
}

public int getOcraMaximumChallengeQuestionLength()
{
    return ocraMaximumChallengeQuestionLength;
}

public SoftOathSettings.OcraPasswordHashAlgorithm getOcraPasswordHashAlgorithm()
{
    return ocraPasswordHashAlgorithm;
}

@Override
public void setHotpHashAlgorithm(SoftOathSettings.OathHashAlgorithm algorithm)
{
    if(algorithm == null)
        throw new IllegalArgumentException(decodeString('\u33fd', 22, 18).intern());
    int counter = flowCounter + 65;
    flowState = counter % 128;
    // SHA512 is not accepted for HOTP
    if(algorithm == OathHashAlgorithm.SHA512)
        throw new IllegalArgumentException(decodeString('\u33fd', 22, 18).intern());
    hotpHashAlgorithm = algorithm;
}

@Override
public void setHotpLength(int hotpLength)
{
    // Both bounds are inclusive, so 6 and 10 are accepted while 5 and 11 throw.
    if(hotpLength < 6 || hotpLength > 10)
        throw new IllegalArgumentException(decodeString('\u9557', 18, 0).intern());
    this.hotpLength = hotpLength;
}

@Override
public void setOcraChallengeQuestionFormat(SoftOathSettings.OcraChallengeQuestionFormat challengeDataFormat)
{
    if(challengeDataFormat == null)
    {
        throw new IllegalArgumentException(decodeString('\ue2e8', 23, 105).intern());
    }
    ocraChallengeQuestionFormat = challengeDataFormat;
}

@Override
public void setOcraCounterUsed(boolean counterUsed)
{
    ocraCounterUsed = counterUsed;
}

@Override
public void setOcraHashAlgorithm(SoftOathSettings.OathHashAlgorithm ocraHashAlgorithm)
{
    if(ocraHashAlgorithm == null)
        throw new IllegalArgumentException(decodeString('\u33fd', 22, 18).intern());
    this.ocraHashAlgorithm = ocraHashAlgorithm;
}

@Override
public void setOcraMaximumChallengeQuestionLength(int ocraMaximumChallengeQuestionLength)
{
    // Inclusive range 4..64. For example, 3 and 65 throw, while 4 and 64 are stored.
    if(ocraMaximumChallengeQuestionLength < 4 || ocraMaximumChallengeQuestionLength > 64)
    {
        throw new IllegalArgumentException(decodeString('\0', 23, 162).intern());
    }
    this.ocraMaximumChallengeQuestionLength = ocraMaximumChallengeQuestionLength;
}

@Override
public void setOcraOtpLength(int ocraOtpLength)
{
    // The lower and upper bounds are checked separately, with a counter step in between. Together
    // they allow 4..10, a wider range than the 6..10 allowed for HOTP and TOTP.
    if(ocraOtpLength < 4)
        throw new IllegalArgumentException(decodeString('\u9557', 18, 0).intern());
    int counter = flowState + 91;
    flowCounter = counter % 128;
    if(ocraOtpLength > 10)
        throw new IllegalArgumentException(decodeString('\u9557', 18, 0).intern());
    this.ocraOtpLength = ocraOtpLength;
}

@Override
public void setOcraPasswordHashAlgorithm(SoftOathSettings.OcraPasswordHashAlgorithm passwordHashAlgorithm)
{
    if(passwordHashAlgorithm == null)
        throw new IllegalArgumentException(decodeString('\u33fd', 22, 18).intern());
    ocraPasswordHashAlgorithm = passwordHashAlgorithm;
}

@Override
public void setOcraSessionLength(int ocraSessionLength)
{
    // Zero is rejected. It passes the first test because it is not below -1, then fails the second
    // because it is less than 1. So only -1 or 1..512 can reach the field.
    if(ocraSessionLength < -1)
        throw new IllegalArgumentException(decodeString('\0', 34, 128).intern());
    // -1 means no session information; otherwise 1..512
    if(ocraSessionLength != -1)
    {
        int counter = flowState + 25;
        flowCounter = counter % 128;
        if(ocraSessionLength < 1 || ocraSessionLength > 512)
            throw new IllegalArgumentException(decodeString('\0', 34, 128).intern());
    }
    this.ocraSessionLength = ocraSessionLength;
}

@Override
public void setOcraSuite(SecureString ocraSuite)
{

    // Validation comes before any field is touched, so a suite rejected by the pattern leaves all
    // settings unchanged.
    if(!isValidOcraSuite(ocraSuite))
    {
        throw new IllegalArgumentException(decodeString('\u487b', 18, 185).intern());
    }

    // These reset the optional OCRA fields so nothing from an earlier suite carries over. A later
    // throw from the hash match or a parse helper leaves them in this reset state.
    ocraCounterUsed = false;
    ocraTimestepType = OathTimestepType.NONE;
    ocraTimestepSize = 0;
    ocraSessionLength = -1;
    ocraPasswordHashAlgorithm = OcraPasswordHashAlgorithm.NONE;

    String _suite[] = ocraSuite.toString().split("");

    if("SHA1".equals(_suite[3]))
    {
        int counter = flowCounter + 35;
        flowState = counter % 128;
        ocraHashAlgorithm = OathHashAlgorithm.SHA1;
    }
    else
    if("SHA256".equals(_suite[3]))
    {
        int counter = flowCounter + 119;
        flowState = counter % 128;
        ocraHashAlgorithm = OathHashAlgorithm.SHA256;
        // This branch only advances the counters. It has no effect on the chosen algorithm.
        if(counter % 2 == 0)
        {
            counter = flowState + 65;
            flowCounter = counter % 128;
        }
    } else
    if("SHA512".equals(_suite[3]))
    {
        int counter = flowState + 41;
        flowCounter = counter % 128;
        ocraHashAlgorithm = OathHashAlgorithm.SHA512;
    } else
        throw new IllegalArgumentException(decodeString('\u487b', 18, 185).intern());

    // Integer.valueOf throws NumberFormatException, which is an IllegalArgumentException, when
    // this part is not numeric.
    ocraOtpLength = Integer.valueOf(_suite[4]);

    // Remaining parts of the suite: counter, challenge, password, session and timestep specs
    for(int i = 5; i < _suite.length; i++)
    {
        int counter = flowState + 35;
        flowCounter = counter % 128;
        String currentSpec = _suite[i];
        if(currentSpec.startsWith(""))
        {
            counter = flowState + 17;
            flowCounter = counter % 128;
            ocraCounterUsed = true;
            counter = flowState + 41;
            flowCounter = counter % 128;
        } else
        if(currentSpec.startsWith(""))
        {
            counter = flowState + 13;
            flowCounter = counter % 128;
            parseChallengeQuestionFormat(currentSpec);
        } else
        if(currentSpec.startsWith(""))
        {
            parsePasswordHashAlgorithm(currentSpec);
        } else
        if(currentSpec.startsWith(""))
        {
            ocraSessionLength = Integer.valueOf(currentSpec.substring(1));
            counter = flowCounter + 91;
            flowState = counter % 128;
            // The continue only skips the counter step at the end of the loop body. The session
            // length is already stored either way.
            if(counter % 2 != 0)
                continue;
        } else
        if(currentSpec.startsWith(""))
        {
            counter = flowCounter + 47;
            flowState = counter % 128;
            parseTimestepSpec(currentSpec);
        }
        counter = flowCounter + 87;
        flowState = counter % 128;
    }

}

@Override
public void setOcraTimeSettings(SoftOathSettings.OathTimestepType timestepType, int timestepSize, long startTime)
{
    // The upper bound is 59 for seconds and minutes and 48 for hours. For example, HOURS with 49
    // throws, and MINUTES with 59 is accepted.
    int maxTimestep = 59;
    if(timestepType == OathTimestepType.SECONDS)
    {
        int counter = flowCounter + 27;
        flowState = counter % 128;
    }
    else if(timestepType == OathTimestepType.MINUTES)
    {
        int counter = flowCounter + 5;
        flowState = counter % 128;
    }
    else if(timestepType == OathTimestepType.HOURS)
    {
        maxTimestep = 48;
    }
    else
    {
        // A null type matches none of the branches above. Because null is not NONE, it throws
        // here.
        if(timestepType != OathTimestepType.NONE)
            throw new IllegalArgumentException(decodeString('\u192e', 22, 83).intern());
        int counter = flowState + 121;
        flowCounter = counter % 128;
    }

    // With NONE, both checks are skipped, and the given size and start time are stored exactly as
    // passed, even 0 or negative values.
    if(timestepType != OathTimestepType.NONE) {
        int counter = flowCounter + 39;
        flowState = counter % 128;
        if(timestepSize <= 0 || timestepSize > maxTimestep)
            throw new IllegalArgumentException(decodeString('\0', 25, 58).intern());
        if(startTime < 0)
            throw new IllegalArgumentException(decodeString('\ud527', 18, 40).intern());
    }

    this.ocraTimestepType = timestepType;
    this.ocraTimestepSize = timestepSize;
    this.ocraStartTime = startTime;
}

@Override
public void setTotpHashAlgorithm(SoftOathSettings.OathHashAlgorithm algorithm)
{
    if(algorithm == null)
        throw new IllegalArgumentException(decodeString('\u33fd', 22, 18).intern());
    this.totpHashAlgorithm = algorithm;
}

@Override
public void setTotpLength(int totpLength)
{
    if(totpLength < 6 || totpLength > 10)
        throw new IllegalArgumentException(decodeString('\u9557', 18, 0).intern());
    this.totpLength = totpLength;
}

@Override
public void setTotpStartTime(long totpStartTime)
{
    // Zero is allowed, so time can be counted from the epoch. Only negative values throw.
    if(totpStartTime < 0)
        throw new IllegalArgumentException(decodeString('\ud527', 18, 40).intern());
    this.totpStartTime = totpStartTime;
}

@Override
public void setTotpTimestepSize(int timestepSize)
{
    // There is only a lower bound here. Unlike setOcraTimeSettings, any positive size is accepted
    // for any timestep type.
    if(timestepSize <= 0)
        throw new IllegalArgumentException(decodeString('\0', 25, 58).intern());
    totpTimestepSize = timestepSize;
}

@Override
public void setTotpTimestepType(SoftOathSettings.OathTimestepType timestepType)
{
    // Only null is rejected, so NONE can be stored for TOTP.
    if(timestepType == null)
        throw new IllegalArgumentException(decodeString('\u192e', 22, 83).intern());
    totpTimestepType = timestepType;
}

// Decodes a message string by XOR-ing the stored data with the key and index
private static String decodeString(char decodeKeyOffset,
                                   int length,
                                   int decodeDataOffset)
{
    char[] result = new char[length];
    int counter = flowCounter + 103;
    flowState = counter % 128;
    for(int i = 0; i < length; i++)
    {
        // Each output character is the data character at decodeDataOffset + i, XORed with i times
        // decodeKey and then with decodeKeyOffset, and cut to 16 bits by the char cast. The caller
        // interns the resulting string.
        result[i] = (char)(int)(decodeData[decodeDataOffset + i] ^ i * decodeKey ^ decodeKeyOffset);
        counter = flowState + 25;
        flowCounter = counter % 128;
    }
    return new String(result);
}

static {
// initKeys runs before the counters are set, and both happen before any method of the class can
// run, so decodeString always finds its data ready.
initKeys();
flowState = 0;
flowCounter = 1;
}
}
