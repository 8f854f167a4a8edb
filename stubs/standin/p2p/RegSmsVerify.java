package standin.p2p;

/**
 * Stand-in for the bank's P2P server: REG_SMS_VERIFY. The new user sends the SMS code back
 * (RSA-encrypted under a web PIN key); the right one gets the user's p2pId, token id and the
 * codes that fetch the soft token.
 */
final class RegSmsVerify implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Registration registration = Registration.of(exchange, Registration.REG);
        if (registration == null || registration.smsCode == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        if (!registration.isSmsCode(exchange.webPin("otp"))) {
            return Reply.error(Registration.WRONG_SMS_CODE);
        }
        registration.issueTokenIds();
        return Reply.ok().put("p2pid", registration.p2pId).put("tokenId", registration.tokenId)
                .put("regCode", registration.regCode).put("pinMsgId", registration.pinMsgId);
    }
}
