package standin.p2p;

import java.math.BigDecimal;

/**
 * Stand-in for the bank's P2P server: PAY_PRECHECK, the check before a payment ("P") of the
 * signed-in user to a mobile number, the user's own included. The receiver must be a registered
 * user, the amount must be within the balance of the payer's account in that currency and within
 * the limit of one payment. The answer's serverTime is the challenge of the payment's one-time
 * password.
 */
final class PayPrecheck implements Endpoint {

    /** No registered user has the receiver's mobile number. */
    static final String UNKNOWN_RECEIVER = "P2101";
    /** The payer has no account in the currency, or too little money in it. */
    static final String OVER_BALANCE = "P2102";
    /** The amount is more than one payment may carry. */
    static final String OVER_LIMIT = "P2103";
    /** The most that one payment may carry. */
    static final BigDecimal LIMIT = new BigDecimal("50000.00");

    private static final String PAY = "P";

    @Override
    public Reply handle(Exchange exchange) {
        Customer payer = exchange.signedInCustomer();
        BigDecimal amount = amount(exchange.text("amount"));
        if (payer == null || amount == null || amount.signum() <= 0 || !PAY.equals(exchange.text("action"))) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        String refusal = refusal(exchange.bank, payer, exchange.text("receiverMobileNo"), exchange.text("currency"),
                amount);
        if (refusal != null) {
            return Reply.error(refusal);
        }
        return Reply.ok().put("serverTime", Bank.format(exchange.bank.now()));
    }

    /** Why a payment may not go, as its rc; null when it may. */
    static String refusal(Bank bank, Customer payer, String receiverMobileNo, String currency, BigDecimal amount) {
        Account account = payer.account(currency);
        if (receiverMobileNo == null || bank.customerByMobile(receiverMobileNo) == null) {
            return UNKNOWN_RECEIVER;
        }
        if (amount.compareTo(LIMIT) > 0) {
            return OVER_LIMIT;
        }
        if (account == null || amount.compareTo(account.balance) > 0) {
            return OVER_BALANCE;
        }
        return null;
    }

    /**
     * An amount as the client sends it: 12 digits with two implied decimals ("000000010050" is
     * 100.50); null otherwise.
     */
    static BigDecimal amount(String text) {
        return text != null && text.matches("\\d{12}") ? new BigDecimal(text).movePointLeft(2) : null;
    }
}
