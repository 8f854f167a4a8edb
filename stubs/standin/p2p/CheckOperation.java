package standin.p2p;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the bank's P2P server: CHECK_OPERATION. It answers the bank and app names and,
 * when the app's version has an expiry date, that date and the days left; the rc says what the
 * app must do first. The checks run in order and the first that applies gives the rc. The user is
 * the one whose p2pid the device sent; a device with none passes the user's checks.
 */
final class CheckOperation implements Endpoint {

    /** The user's mobile PIN is locked; the server sends the SMS code of the PIN reset. */
    static final String PIN_LOCKED = "P2014";
    /** The user must change the mobile PIN; the server sends the SMS code of the change. */
    static final String PIN_CHANGE_DUE = "P2267";
    /** The user has not accepted the terms in force. */
    static final String NEW_TERMS = "P2255";
    /** The app's version stops being served on expiryDate; the app tells the user and goes on. */
    static final String APP_EXPIRES = "P2030";
    /** A newer app version is out; the app tells the user and goes on. */
    static final String APP_UPDATE = "P2207";

    @Override
    public Reply handle(Exchange exchange) {
        if (exchange.session == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        Bank bank = exchange.bank;
        Reply reply = Reply.ok().put("bankName", bank.bankName).put("bankAppName", bank.bankAppName);
        String appVersion = exchange.session.appVersion;
        Date expiry = bank.appExpiry.get(appVersion);
        if (expiry != null) {
            long left = expiry.getTime() - bank.now().getTime();
            reply.put("expiryDate", Bank.format(expiry));
            reply.put("remainingDays", String.valueOf((left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)));
        }
        Customer customer = exchange.customer();
        if (customer != null && customer.pinLocked) {
            bank.sendSms(exchange.session, SmsResend.RESET_PIN, customer.mobileNo);
            return reply.rc(PIN_LOCKED);
        }
        if (customer != null && customer.pinChangeDue) {
            bank.sendSms(exchange.session, PinSmsRequest.FLOW, customer.mobileNo);
            return reply.rc(PIN_CHANGE_DUE);
        }
        if (customer != null && !bank.tcVersion.equals(customer.acceptedTcVersion)) {
            return reply.rc(NEW_TERMS);
        }
        if (expiry != null) {
            return reply.rc(APP_EXPIRES);
        }
        if (bank.latestAppVersion != null && !bank.latestAppVersion.equals(appVersion)) {
            return reply.rc(APP_UPDATE);
        }
        return reply;
    }
}
