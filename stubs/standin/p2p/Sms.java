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

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> lastSent = new HashMap<String, String>();

    /** Sends a new random code of the given number of digits to a mobile number; returns it. */
    String send(String mobileNo, int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        lastSent.put(mobileNo, code.toString());
        System.out.println("P2P stand-in: SMS to " + mobileNo + ": your code is " + code);
        return code.toString();
    }

    String last(String mobileNo) {
        return lastSent.get(mobileNo);
    }
}
