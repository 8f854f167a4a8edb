package standin.p2p;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

/**
 * Stand-in for the bank's P2P server: RESET_PIN_SMS_VERIFY. The session's user, whose mobile PIN
 * is locked, sends the SMS code of the reset, RSA-encrypted under the web PIN key of webpinIndex.
 * The right code issues a new soft token id; the PIN stays locked until the new PIN is set with the
 * token (RESET_PIN_ACTIVATE, which the client cannot send: the token stops on a hidden string, see
 * the README).
 */
final class ResetPinSmsVerify implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = exchange.customer();
        PrivateKey key = ServerKeys.webPinKey(exchange.text("webpinIndex"));
        String otp = exchange.text("otp");
        if (exchange.session == null || customer == null || !customer.pinLocked || key == null || otp == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        String code;
        try {
            code = new String(Wire.rsaDecrypt(key, otp), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        Bank bank = exchange.bank;
        if (!bank.checkSms(exchange.session, SmsResend.RESET_PIN, code)) {
            return Reply.error(Registration.WRONG_SMS_CODE);
        }
        return Reply.ok().put("p2pid", customer.p2pId).put("tokenId", Sms.digits(16));
    }
}
