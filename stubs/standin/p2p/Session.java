package standin.p2p;

import javax.crypto.SecretKey;

/**
 * Stand-in for the bank's P2P server: one session that SESSION_BUILD opened, found again by its
 * sid. Flows that span several requests keep their state here.
 */
final class Session {
    final String sid;
    final SecretKey key;
    /** The app version the session was opened with. */
    String appVersion;
    /** The registered user of the device, when the app sent its p2pid. */
    String p2pId;
    /** Whether that user has signed in on this session. */
    boolean signedIn;
    /**
     * The SMS code sent in this session, the flow it is for (the SMS_RESEND action that sends it
     * again, or "PIN" for a PIN change) and the number it went to; null while none waits.
     */
    String smsFlow;
    String smsCode;
    String smsMobileNo;
    /** The bank customer whose credentials ACC_AUTH last checked; one linked account may change after it. */
    BankCustomer accountAuth;
    /** The registration or re-registration in progress on this session, or null. */
    Registration registration;

    Session(String sid, SecretKey key) {
        this.sid = sid;
        this.key = key;
    }
}
