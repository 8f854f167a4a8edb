package standin.p2p;

/**
 * Stand-in for the bank's P2P server: REG_SELECT_ACC. The new user links the accounts they chose
 * and gives the mobile number they pay and are paid by; the server sends the SMS code there.
 */
final class RegSelectAcc implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Registration registration = Registration.of(exchange, Registration.REG);
        String mobileNo = exchange.text("mobileNo");
        if (registration == null || mobileNo == null || !mobileNo.matches("853[0-9]{8}")
                || !registration.link(exchange.request.get("selectedAcc"))) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        registration.mobileNo = mobileNo;
        registration.sendSms(exchange.bank);
        return Reply.ok();
    }
}
