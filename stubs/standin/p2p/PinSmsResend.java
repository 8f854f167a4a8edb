package standin.p2p;

/**
 * Stand-in for the bank's P2P server: PIN_SMS_RESEND. A new SMS code of the PIN change goes to
 * the number the last one went to; the old code no longer counts.
 */
final class PinSmsResend implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        if (PinSmsRequest.user(exchange) == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        return SmsResend.resend(exchange.bank, exchange.session, PinSmsRequest.FLOW);
    }
}
