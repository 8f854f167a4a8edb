package standin.p2p;

/**
 * Stand-in for the bank's P2P server: PUSH_REGISTER. The device of a registered user (its p2pid,
 * or the user the session was opened for) gives the push id that GCM handed it; the server pushes
 * the user's notices there from now on.
 */
final class PushRegister implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = exchange.customer();
        String pushId = exchange.text("pushId");
        if (customer == null || pushId == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        customer.pushId = pushId;
        return Reply.ok();
    }
}
