package standin.p2p;

/**
 * Stand-in for the bank's P2P server: PIN_SMS_REQUEST. The server sends the SMS code that a
 * change of the mobile PIN needs to the user's phone.
 */
final class PinSmsRequest implements Endpoint {

    /** The flow of the SMS code of a PIN change. */
    static final String FLOW = "PIN";

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = user(exchange);
        if (customer == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        exchange.bank.sendSms(exchange.session, FLOW, customer.mobileNo);
        return Reply.ok();
    }

    /**
     * The user of a PIN change: the one signed in on the session, or before login the session's
     * user whose change is due (CHECK_OPERATION answered P2267); null for anyone else.
     */
    static Customer user(Exchange exchange) {
        Customer customer = exchange.signedInCustomer();
        if (customer == null && exchange.session != null && exchange.session.p2pId != null) {
            Customer due = exchange.bank.customers.get(exchange.session.p2pId);
            customer = due != null && due.pinChangeDue ? due : null;
        }
        return customer;
    }
}
