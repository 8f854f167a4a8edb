package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the bank's P2P server: ACC_AUTH. Before a linked account changes or goes, the
 * signed-in user proves again who they are at the bank, by the method regMethod names: the auth ID
 * and activation code, or the e-banking username and password (cbAuthId, and pwHash RSA-encrypted
 * under a web PIN key). The credentials must be those of the bank customer with the user's mobile
 * number. The answer lists every account the customer holds at the bank; the session may then
 * change one linked account (ACC_UPDATE).
 */
final class AccAuth implements Endpoint {

    static final String ACTIVATION_CODE = "activation_code";
    static final String TWO_FA = "2fa_registration";
    /** The rc of credentials that are not the user's. */
    static final String WRONG_CREDENTIALS = "P2001";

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
            boolean activationCode = ACTIVATION_CODE.equals(method) && customer.authId.equals(id)
                    && customer.activationCode.equals(secret);
            boolean twoFa = TWO_FA.equals(method) && customer.username.equals(id) && customer.password.equals(secret);
            if (customer.mobileNo.equals(user.mobileNo) && (activationCode || twoFa)) {
                exchange.session.accountAuth = customer;
                JsonArray accounts = new JsonArray();
                for (Account account : customer.accounts) {
                    JsonObject item = new JsonObject();
                    item.addProperty("accountNo", account.number);
                    item.addProperty("currency", account.currency);
                    accounts.add(item);
                }
                return Reply.ok().put("customerAcList", accounts);
            }
        }
        return Reply.error(WRONG_CREDENTIALS);
    }
}
