package standin.p2p;

/**
 * Stand-in for the bank's P2P server: REREG_AUTH. A registered user who sets the app up again
 * names themself with the bank's auth ID and activation code; the server finds their p2pId,
 * answers it and sends the SMS code to their P2P mobile number.
 */
final class ReRegAuth implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        BankCustomer customer = Registration.identify(exchange, Registration.ACTIVATION_CODE);
        if (customer == null) {
            return Reply.error(exchange.session == null ? Reply.BAD_MESSAGE : Registration.WRONG_CREDENTIALS);
        }
        Registration registration = ReRegSmsVerify.start(exchange, customer, Registration.RE_REG);
        if (registration == null) {
            return Reply.error(Registration.NOT_REGISTERED);
        }
        return Reply.ok().put("p2pid", registration.p2pId);
    }
}
