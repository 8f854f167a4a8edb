package standin.p2p;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the bank's P2P server: CHECK_OPERATION. It answers the bank and app names and,
 * when the app's version has an expiry date, that date and the days left; the rc says what the
 * app must do first. The checks run in order and the first that applies gives the rc.
 */
final class CheckOperation implements Endpoint {

    /** The app's version stops being served on expiryDate; the app tells the user and goes on. */
    static final String APP_EXPIRES = "P2030";

    @Override
    public Reply handle(Exchange exchange) {
        if (exchange.session == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        Bank bank = exchange.bank;
        Reply reply = Reply.ok().put("bankName", bank.bankName).put("bankAppName", bank.bankAppName);
        Date expiry = bank.appExpiry.get(exchange.session.appVersion);
        if (expiry != null) {
            long left = expiry.getTime() - bank.now().getTime();
            reply.put("expiryDate", Bank.format(expiry));
            reply.put("remainingDays", String.valueOf((left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)));
            return reply.rc(APP_EXPIRES);
        }
        return reply;
    }
}
