package standin.p2p;

import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the bank's P2P server: UNCOLLECT_INQUIRY. How many payments to the signed-in user
 * still wait to be collected: unCollect is "Y" when there is one or more, and numberUncollect,
 * which the client always reads, gives the count.
 */
final class UncollectInquiry implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer user = exchange.signedInCustomer();
        if (user == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        int waiting = 0;
        for (Payment payment : exchange.bank.payments) {
            if (payment.receiver == user && Payment.PENDING.equals(payment.status)) {
                waiting++;
            }
        }
        return Reply.ok().put("unCollect", waiting > 0 ? "Y" : "N").put("numberUncollect", new JsonPrimitive(waiting));
    }
}
