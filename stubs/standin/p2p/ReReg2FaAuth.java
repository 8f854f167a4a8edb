package standin.p2p;

import com.google.gson.JsonArray;

/**
 * Stand-in for the bank's P2P server: REREG2FA_AUTH. A registered user who sets the app up again
 * names themself with their e-banking username and password; the server sends the SMS code to
 * their P2P mobile number. The answer gives their p2pId; their linked accounts stay as they are,
 * so it lists no accounts to choose.
 */
final class ReReg2FaAuth implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        BankCustomer customer = Registration.identify(exchange, Registration.TWO_FA);
        if (customer == null) {
            return Reply.error(exchange.session == null ? Reply.BAD_MESSAGE : Registration.WRONG_CREDENTIALS);
        }
        Registration registration = ReRegSmsVerify.start(exchange, customer, Registration.RE_REG_2FA);
        if (registration == null) {
            return Reply.error(Registration.NOT_REGISTERED);
        }
        return Reply.ok().put("customerAcList", new JsonArray()).put("p2pid", registration.p2pId);
    }
}
