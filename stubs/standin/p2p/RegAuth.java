package standin.p2p;

/**
 * Stand-in for the bank's P2P server: REG_AUTH. A new user names themself with the bank's auth ID
 * and activation code; the server allocates their p2pId and answers the accounts they may link
 * and the mobile number the bank holds.
 */
final class RegAuth implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        BankCustomer customer = Registration.identify(exchange, Registration.ACTIVATION_CODE);
        if (customer == null) {
            return Reply.error(exchange.session == null ? Reply.BAD_MESSAGE : Registration.WRONG_CREDENTIALS);
        }
        if (customer.p2pId != null) {
            return Reply.error(Registration.ALREADY_REGISTERED);
        }
        Registration registration = new Registration(customer, Registration.REG);
        registration.p2pId = Registration.newP2pId(exchange.bank);
        exchange.session.registration = registration;
        return Reply.ok().put("customerAcList", Registration.accountList(customer.accounts))
                .put("p2pid", registration.p2pId).put("mobileNo", customer.mobileNo);
    }
}
