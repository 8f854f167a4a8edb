package standin.p2p;

/**
 * Stand-in for the bank's P2P server: REG2FA_SMS_VERIFY. Checks the SMS code of a 2FA
 * registration (RSA-encrypted under a web PIN key); the account choice sends it again.
 */
final class Reg2FaSmsVerify implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Registration registration = Registration.of(exchange, Registration.REG_2FA);
        if (registration == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        if (!registration.isSmsCode(exchange.webPin("otp"))) {
            return Reply.error(Registration.WRONG_SMS_CODE);
        }
        registration.smsVerified = true;
        return Reply.ok();
    }
}
