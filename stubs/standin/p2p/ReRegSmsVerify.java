package standin.p2p;

/**
 * Stand-in for the bank's P2P server: REREG_SMS_VERIFY and REREG2FA_SMS_VERIFY, the last step of a
 * re-registration by either method. The user sends the SMS code (RSA-encrypted under a web PIN
 * key) and the PIN block of their mobile PIN; with both right the server issues a new token id
 * and the codes that fetch the new soft token, and answers what it knows of the user. A wrong PIN
 * leaves the SMS code good, so the user may enter the PIN again.
 */
final class ReRegSmsVerify implements Endpoint {

    /** The flow of the endpoint: RE_REG or RE_REG_2FA. */
    private final String action;

    ReRegSmsVerify(String action) {
        this.action = action;
    }

    /**
     * Starts a re-registration of the given flow for a registered customer: the SMS code goes to
     * their P2P mobile number. Null when the customer is not registered.
     */
    static Registration start(Exchange exchange, BankCustomer customer, String action) {
        Customer user = customer.p2pId == null ? null : exchange.bank.customers.get(customer.p2pId);
        if (user == null) {
            return null;
        }
        Registration registration = new Registration(customer, action);
        registration.p2pId = user.p2pId;
        registration.mobileNo = user.mobileNo;
        registration.pushId = exchange.text("regId");
        registration.sendSms(exchange.bank);
        exchange.session.registration = registration;
        return registration;
    }

    @Override
    public Reply handle(Exchange exchange) {
        Registration registration = Registration.of(exchange, action);
        if (registration == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        if (!registration.isSmsCode(exchange.webPin("otp"))) {
            return Reply.error(Registration.WRONG_SMS_CODE);
        }
        Customer user = exchange.bank.customers.get(registration.p2pId);
        String pin = PinBlock.pin(exchange.text("alias"), exchange.text("mobilePin"), user.p2pId);
        if (pin == null || !pin.equals(user.mobilePin)) {
            return Reply.error(Registration.WRONG_PIN);
        }
        registration.issueTokenIds();
        // The user's notices go to the device that registered again from now on.
        user.pushId = registration.pushId;
        Reply reply = Reply.ok().put("p2pid", user.p2pId).put("tokenId", registration.tokenId)
                .put("regCode", registration.regCode).put("pinMsgId", registration.pinMsgId)
                .put("p2pMobileNo", user.mobileNo);
        for (Account account : user.accounts) {
            reply.put(Registration.HKD.equals(account.currency) ? "hkdAcc" : "mopAcc", account.number);
        }
        return reply;
    }
}
