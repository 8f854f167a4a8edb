package standin.p2p;

/**
 * Stand-in for the bank's P2P server: ACC_AUTH. Before a linked account changes or goes, the
 * signed-in user proves again who they are at the bank, by the method regMethod names: the auth ID
 * and activation code, or the e-banking username and password (cbAuthId, and pwHash RSA-encrypted
 * under a web PIN key). The credentials must be those of the bank customer with the user's mobile
 * number. The answer lists every account the customer holds at the bank; the session may then
 * change one linked account (ACC_UPDATE).
 */
final class AccAuth implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer user = exchange.signedInCustomer();
        if (user == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        exchange.session.accountAuth = null;
        String method = exchange.text("regMethod");
        String id = exchange.text("cbAuthId");
        String secret = exchange.webPin("pwHash");
        for (BankCustomer customer : exchange.bank.bankCustomers) {
            if (customer.mobileNo.equals(user.mobileNo) && customer.isIdentifiedBy(method, id, secret)) {
                exchange.session.accountAuth = customer;
                return Reply.ok().put("customerAcList", Registration.accountList(customer.accounts));
            }
        }
        return Reply.error(Registration.WRONG_CREDENTIALS);
    }
}
