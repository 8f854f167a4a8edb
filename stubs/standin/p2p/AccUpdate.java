package standin.p2p;

/**
 * Stand-in for the bank's P2P server: ACC_UPDATE, once after ACC_AUTH on the same session. "edit"
 * links the account (accountNo, currency) that the bank customer holds in place of the user's
 * linked account of that currency; "delete" removes the linked account of the currency. The answer
 * is the user's settings with the accounts now linked.
 */
final class AccUpdate implements Endpoint {

    static final String EDIT = "edit";
    static final String DELETE = "delete";

    @Override
    public Reply handle(Exchange exchange) {
        Customer user = exchange.signedInCustomer();
        if (user == null || exchange.session.accountAuth == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        BankCustomer authorised = exchange.session.accountAuth;
        exchange.session.accountAuth = null;
        String currency = exchange.text("currency");
        Account linked = user.account(currency);
        if (EDIT.equals(exchange.text("action"))) {
            Account chosen = null;
            for (Account account : authorised.accounts) {
                if (account.number.equals(exchange.text("accountNo")) && account.currency.equals(currency)) {
                    chosen = account;
                }
            }
            if (chosen == null) {
                return Reply.error(Reply.BAD_MESSAGE);
            }
            user.accounts.remove(linked);
            user.accounts.add(chosen);
        } else if (DELETE.equals(exchange.text("action")) && linked != null) {
            user.accounts.remove(linked);
        } else {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        return Reply.ok().put("p2pMobileNo", user.mobileNo).put("hkdAcc", number(user.account("344")))
                .put("mopAcc", number(user.account("446"))).put("isDefaultRecAcc", user.defaultRecAcc ? "1" : "0");
    }

    private static String number(Account account) {
        return account == null ? null : account.number;
    }
}
