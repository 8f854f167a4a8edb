package standin.p2p;

/**
 * Stand-in for the bank's P2P server: PIN_SMS_VERIFY. The SMS code of a PIN change (sent as it
 * is) must be the last one sent in the session.
 */
final class PinSmsVerify implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        if (PinSmsRequest.user(exchange) == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        if (!exchange.bank.checkSms(exchange.session, PinSmsRequest.FLOW, exchange.text("sms"))) {
            return Reply.error(Registration.WRONG_SMS_CODE);
        }
        return Reply.ok();
    }
}
