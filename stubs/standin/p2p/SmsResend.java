package standin.p2p;

/**
 * Stand-in for the bank's P2P server: SMS_RESEND. The action names the flow whose SMS code the
 * session is waiting for: a registration's (REG, RE_REG, REG_2FA, RE_REG_2FA), at most
 * MAX_RESENDS times, or another flow's ("RESET_PIN", ...). A new code goes to the number the last
 * one went to, and the code sent before is no longer good.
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
        Registration registration = Registration.of(exchange, action);
        if (registration != null && registration.smsCode != null) {
            if (registration.resends >= Registration.MAX_RESENDS) {
                return Reply.error(Registration.NO_MORE_RESENDS);
            }
            registration.resends++;
            registration.sendSms(exchange.bank);
            return Reply.ok();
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
