package standin.p2p;

/**
 * Stand-in for the bank's P2P server: TNC_ACCEPT. The session's user accepts the terms in force;
 * both consents must be given.
 */
final class TncAccept implements Endpoint {

    private static final String AGREED = "Y";

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = exchange.customer();
        if (exchange.session == null || customer == null
                || !AGREED.equals(exchange.text("agreeTc")) || !AGREED.equals(exchange.text("agreePrivacy"))) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        customer.acceptedTcVersion = exchange.bank.tcVersion;
        return Reply.ok();
    }
}
