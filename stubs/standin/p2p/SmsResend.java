package standin.p2p;

/**
 * Stand-in for the bank's P2P server: SMS_RESEND. The action names the flow whose SMS code the
 * session is waiting for ("RESET_PIN", ...); a new code goes to the number the last one went to,
 * and the old code no longer counts.
 */
final class SmsResend implements Endpoint {

    /** The flow of the SMS code of a PIN reset, which CHECK_OPERATION sends to a locked user. */
    static final String RESET_PIN = "RESET_PIN";

    @Override
    public Reply handle(Exchange exchange) {
        String action = exchange.text("action");
        if (exchange.session == null || action == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        return resend(exchange.bank, exchange.session, action);
    }

    /** Sends the session's code of the flow again, if that is the code the session waits for. */
    static Reply resend(Bank bank, Session session, String flow) {
        if (session.smsMobileNo == null || !flow.equals(session.smsFlow)) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        bank.sendSms(session, flow, session.smsMobileNo);
        return Reply.ok();
    }
}
