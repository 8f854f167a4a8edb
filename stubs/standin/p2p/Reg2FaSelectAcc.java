package standin.p2p;

/**
 * Stand-in for the bank's P2P server: REG2FA_SELECT_ACC. The new user of a 2FA registration links
 * the accounts they chose, with the verified SMS code again; the server allocates their p2pId and
 * answers it with the token id and the codes that fetch the soft token.
 */
final class Reg2FaSelectAcc implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Registration registration = Registration.of(exchange, Registration.REG_2FA);
        if (registration == null || !registration.smsVerified || !Registration.REG_2FA.equals(exchange.text("action"))
                || !registration.link(exchange.request.get("selectedAcc"))) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        if (!registration.isSmsCode(exchange.webPin("otp"))) {
            return Reply.error(Registration.WRONG_SMS_CODE);
        }
        if (registration.p2pId == null) {
            registration.p2pId = Registration.newP2pId(exchange.bank);
        }
        registration.issueTokenIds();
        return Reply.ok().put("p2pid", registration.p2pId).put("tokenId", registration.tokenId)
                .put("regCode", registration.regCode).put("pinMsgId", registration.pinMsgId);
    }
}
