package standin.p2p;

/**
 * Stand-in for the bank's P2P server: SMS_RESEND. Sends a new SMS code for the flow that the
 * action names, which must be the one in progress on the session, at most MAX_RESENDS times; the
 * code sent before is no longer good.
 */
final class SmsResend implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        String action = exchange.text("action");
        Registration registration = action == null ? null : Registration.of(exchange, action);
        if (registration == null || registration.smsCode == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        if (registration.resends >= Registration.MAX_RESENDS) {
            return Reply.error(Registration.NO_MORE_RESENDS);
        }
        registration.resends++;
        registration.sendSms(exchange.bank);
        return Reply.ok();
    }
}
