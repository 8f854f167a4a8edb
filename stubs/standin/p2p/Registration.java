package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bank's P2P server: a registration or re-registration in progress on a session,
 * from the bank credentials to the SMS check. It keeps whose it is, which flow it is (named by
 * the SMS_RESEND action of the flow), the SMS code last sent and how often it was sent again, the
 * accounts chosen and the ids issued for the user. The soft token's activation would finish it,
 * but the app never sends that request (a hidden string of the security SDK stops the token
 * first), so the stand-in serves none.
 */
final class Registration {

    /** The flows, by their SMS_RESEND action. */
    static final String REG = "REG";
    static final String REG_2FA = "REG_2FA";
    static final String RE_REG = "RE_REG";
    static final String RE_REG_2FA = "RE_REG_2FA";

    /** The regMethod of each way to identify a customer. */
    static final String ACTIVATION_CODE = "activation_code";
    static final String TWO_FA = "2fa_registration";

    /** The rc of credentials that match no customer. */
    static final String WRONG_CREDENTIALS = "P2001";
    /** The rc of an SMS code other than the one last sent; the code stays valid. */
    static final String WRONG_SMS_CODE = "P2002";
    /** The rc of a registration by a customer who is registered already. */
    static final String ALREADY_REGISTERED = "P2005";
    /** The rc of a re-registration by a customer who is not registered. */
    static final String NOT_REGISTERED = "P2006";
    /** The rc of a mobile PIN that is not the user's. */
    static final String WRONG_PIN = "P2013";
    /** The rc of a resend past MAX_RESENDS. */
    static final String NO_MORE_RESENDS = "P2040";

    /** How often an SMS code may be sent again (the app's getMaxResends). */
    static final int MAX_RESENDS = 3;
    /** The digits of an SMS code; a 2FA registration's screen takes codes of the app's PIN length. */
    static final int SMS_DIGITS = 8;
    static final int REG_2FA_SMS_DIGITS = 6;
    /** The currency code of an HKD account; "446" is MOP. */
    static final String HKD = "344";
    /** The bank's type code of the accounts it offers for P2P payments. */
    static final String ACCOUNT_TYPE = "01";

    final BankCustomer customer;
    final String action;
    /** The user's p2pId: the one allocated to a new user, or the registered user's. */
    String p2pId;
    /** The number the SMS codes go to. */
    String mobileNo;
    String smsCode;
    int resends;
    /** Whether the code last sent was entered: a 2FA registration's account choice comes after it. */
    boolean smsVerified;
    final List<Account> linked = new ArrayList<Account>();
    String tokenId;
    String regCode;
    String pinMsgId;
    /** The push id of the device the registration runs on (the request's regId), or null. */
    String pushId;

    Registration(BankCustomer customer, String action) {
        this.customer = customer;
        this.action = action;
    }

    /** The registration of the given flow that runs on the exchange's session, or null. */
    static Registration of(Exchange exchange, String action) {
        Registration registration = exchange.session == null ? null : exchange.session.registration;
        return registration != null && registration.action.equals(action) ? registration : null;
    }

    /**
     * The customer whom the request's bank credentials name (cbAuthId with pwHash, RSA-encrypted
     * under a web PIN key), by the given method; null when they match none or the terms were
     * not agreed to.
     */
    static BankCustomer identify(Exchange exchange, String regMethod) {
        String id = exchange.text("cbAuthId");
        String secret = exchange.webPin("pwHash");
        if (exchange.session == null || !regMethod.equals(exchange.text("regMethod"))
                || !"Y".equals(exchange.text("agreeTc")) || !"Y".equals(exchange.text("agreePrivacy"))
                || id == null || secret == null) {
            return null;
        }
        for (BankCustomer customer : exchange.bank.bankCustomers) {
            if (customer.isIdentifiedBy(regMethod, id, secret)) {
                return customer;
            }
        }
        return null;
    }

    /** The accounts as the customerAcList of an answer. */
    static JsonArray accountList(List<Account> accounts) {
        JsonArray list = new JsonArray();
        for (Account account : accounts) {
            JsonObject item = new JsonObject();
            item.addProperty("accountNo", account.number);
            item.addProperty("accountType", ACCOUNT_TYPE);
            item.addProperty("currency", account.currency);
            list.add(item);
        }
        return list;
    }

    /**
     * Links the accounts of the request's selectedAcc: at least one, each the customer's, at most
     * one a currency. False, with nothing linked, when the choice breaks a rule.
     */
    boolean link(JsonElement selected) {
        linked.clear();
        if (selected == null || !selected.isJsonArray() || selected.getAsJsonArray().size() == 0) {
            return false;
        }
        for (JsonElement element : selected.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            Account found = null;
            for (Account account : customer.accounts) {
                if (account.number.equals(text(item, "accountNo")) && account.currency.equals(text(item, "currency"))
                        && ACCOUNT_TYPE.equals(text(item, "accountType"))) {
                    found = account;
                }
            }
            for (Account account : linked) {
                if (found != null && account.currency.equals(found.currency)) {
                    found = null;
                }
            }
            if (found == null) {
                linked.clear();
                return false;
            }
            linked.add(found);
        }
        return true;
    }

    /** Sends a new SMS code to mobileNo; the one sent before is no longer good. */
    void sendSms(Bank bank) {
        smsCode = bank.sms.send(mobileNo, REG_2FA.equals(action) ? REG_2FA_SMS_DIGITS : SMS_DIGITS);
        smsVerified = false;
    }

    /** Whether the code is the one last sent. */
    boolean isSmsCode(String code) {
        return smsCode != null && smsCode.equals(code);
    }

    /** Issues the ids that fetch the user's soft token: the token id, the OOB registration code and message id. */
    void issueTokenIds() {
        tokenId = Sms.digits(16);
        regCode = Sms.digits(12);
        pinMsgId = Sms.digits(16);
    }

    /** A new 16-digit p2pId that no user has; its first digit is never 0, unlike those of Bank.addUser. */
    static String newP2pId(Bank bank) {
        String p2pId;
        do {
            p2pId = (1 + Sms.RANDOM.nextInt(9)) + Sms.digits(15);
        } while (bank.customers.containsKey(p2pId));
        return p2pId;
    }

    private static String text(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
