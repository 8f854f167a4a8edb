package standin.p2p;

/**
 * Stand-in for the bank's P2P server: REG2FA_AUTH. A new user names themself with their e-banking
 * username and password; the server sends the SMS code to the mobile number the bank holds and
 * answers that number and the accounts they may link.
 */
final class Reg2FaAuth implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        BankCustomer customer = Registration.identify(exchange, Registration.TWO_FA);
        if (customer == null) {
            return Reply.error(exchange.session == null ? Reply.BAD_MESSAGE : Registration.WRONG_CREDENTIALS);
        }
        if (customer.p2pId != null) {
            return Reply.error(Registration.ALREADY_REGISTERED);
        }
        Registration registration = new Registration(customer, Registration.REG_2FA);
        registration.mobileNo = customer.mobileNo;
        registration.sendSms(exchange.bank);
        exchange.session.registration = registration;
        return Reply.ok().put("mobileNo", customer.mobileNo)
                .put("customerAcList", Registration.accountList(customer.accounts));
    }
}
