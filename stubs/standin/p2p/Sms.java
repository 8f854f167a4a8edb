package standin.p2p;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bank's P2P server: the SMS it sends. There is no SMS gateway here, so each
 * code goes to the server's log, and the last code sent to each number is kept for a test to read
 * (Bank.lastSms).
 */
final class Sms {

    /** The source of codes and ids. */
    static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, String> lastSent = new HashMap<String, String>();

    /** Sends a new random code of the given number of digits to a mobile number; returns it. */
    String send(String mobileNo, int digits) {
        String code = digits(digits);
        lastSent.put(mobileNo, code);
        System.out.println("P2P stand-in: SMS to " + mobileNo + ": your code is " + code);
        return code;
    }

    String last(String mobileNo) {
        return lastSent.get(mobileNo);
    }

    /** A random string of decimal digits, for codes and ids. */
    static String digits(int count) {
        StringBuilder digits = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
