package standin.p2p;

/**
 * Stand-in for the bank's P2P server: TERMINATE. The signed-in user ends the service: the
 * registration is deleted and the session signed out.
 */
final class Terminate implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = exchange.signedInCustomer();
        if (customer == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        exchange.bank.customers.remove(customer.p2pId);
        exchange.session.signedIn = false;
        exchange.session.p2pId = null;
        return Reply.ok();
    }
}
