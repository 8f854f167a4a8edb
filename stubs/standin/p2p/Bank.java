package standin.p2p;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.gcm.GcmService;

/**
 * Stand-in for the bank's P2P server: its state, in memory. The endpoints read and change it; a
 * test sets it up through the public methods. Calls are handled one at a time, so it needs no
 * locking.
 */
public final class Bank {

    /** The pattern of every date on the wire. */
    static final String DATE_FORMAT = "yyyyMMddHHmmssSSS";

    final String bankName = "Macau P2P Bank";
    final String bankAppName = "P2P Pay";
    /** The version of the terms in force; a user who accepted an older one must accept again. */
    String tcVersion = "1";
    /** The newest app version released; a session opened with another one is told to update. */
    String latestAppVersion;

    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, Customer> customers = new HashMap<String, Customer>();
    /** The bank's customers, registered for P2P payments or not. */
    final List<BankCustomer> bankCustomers = new ArrayList<BankCustomer>();
    final Sms sms = new Sms();
    final List<Maintenance> maintenance = new ArrayList<Maintenance>();
    /** The date each app version stops being served, by version name. */
    final Map<String, Date> appExpiry = new HashMap<String, Date>();
    /** Payments between users, oldest first. */
    final List<Payment> payments = new ArrayList<Payment>();
    /** The banks a user can send money to an own account at: code, English, Traditional and Simplified Chinese name. */
    final List<String[]> banks = new ArrayList<String[]>();
    /** The important notices (NOTICE_FLAG, NOTICE_LIST). */
    final List<Notice> notices = new ArrayList<Notice>();

    /** Announces a maintenance window; it is reported as current while it runs. */
    public void addMaintenance(Maintenance window) {
        maintenance.add(window);
    }

    /** Sets the date on which an app version stops being served. */
    public void setAppExpiry(String appVersion, Date date) {
        appExpiry.put(appVersion, date);
    }

    /** Publishes an important notice; it is in force from its start date on. */
    public void addNotice(Notice notice) {
        notices.add(notice);
    }

    /** Adds a registered P2P user with the accounts linked to the service; returns the p2pId. */
    public String addUser(String mobileNo, Account... accounts) {
        Customer customer = new Customer(String.format(Locale.ENGLISH, "%016d", customers.size() + 1));
        customer.mobileNo = mobileNo;
        customer.acceptedTcVersion = tcVersion;
        customer.accounts.addAll(Arrays.asList(accounts));
        customers.put(customer.p2pId, customer);
        return customer.p2pId;
    }

    /**
     * Adds a customer of the bank, not registered for P2P payments, with the credentials of both
     * registration methods, the mobile number the bank holds and their accounts.
     */
    public BankCustomer addBankCustomer(String authId, String activationCode, String username, String password,
                                        String mobileNo, Account... accounts) {
        BankCustomer customer = new BankCustomer(authId, activationCode, username, password, mobileNo, accounts);
        bankCustomers.add(customer);
        return customer;
    }

    /** Registers a customer of the bank as a P2P user with all their accounts and a mobile PIN; returns the p2pId. */
    public String register(BankCustomer customer, String mobilePin) {
        customer.p2pId = addUser(customer.mobileNo, customer.accounts.toArray(new Account[0]));
        customers.get(customer.p2pId).mobilePin = mobilePin;
        return customer.p2pId;
    }

    /** The SMS code the server last sent to a mobile number, or null. */
    public String lastSms(String mobileNo) {
        return sms.last(mobileNo);
    }

    /**
     * Signs a user in on an open session, as a successful LOGIN does. Tests reach the screens
     * behind login this way: the app cannot log in here, because the soft token's one-time
     * password stops on a hidden string of the security SDK (see the README).
     */
    public void signIn(String sid, String p2pId) {
        Session session = sessions.get(sid);
        session.p2pId = p2pId;
        session.signedIn = true;
    }

    /** Puts new terms in force: every user must accept them at the next start. */
    public void publishTerms(String version) {
        tcVersion = version;
    }

    /** Releases a new app version: sessions opened with an older one are told to update. */
    public void releaseAppVersion(String version) {
        latestAppVersion = version;
    }

    /** Locks a user's mobile PIN, as too many wrong PINs do. */
    public void lockPin(String p2pId) {
        customers.get(p2pId).pinLocked = true;
    }

    /** Makes a user change the mobile PIN at the next start. */
    public void requirePinChange(String p2pId) {
        customers.get(p2pId).pinChangeDue = true;
    }

    /** Lets payments to a user go without a sender code: PAYLIST_GET tells the user's friends so. */
    public void waiveSenderCode(String p2pId) {
        customers.get(p2pId).senderCodeOptional = true;
    }

    /** The language the user chose for the server's messages. */
    public String language(String p2pId) {
        return customers.get(p2pId).language;
    }

    /** The push id the server pushes the user's notices to, or null. */
    public String pushId(String p2pId) {
        return customers.get(p2pId).pushId;
    }

    /**
     * Sends a new 8-digit SMS code for a flow of the session to a mobile number; it replaces any
     * code sent before.
     */
    void sendSms(Session session, String flow, String mobileNo) {
        session.smsFlow = flow;
        session.smsCode = sms.send(mobileNo, Registration.SMS_DIGITS);
        session.smsMobileNo = mobileNo;
    }

    /** Whether the code is the one the session's flow sent; a matching code is used up. */
    boolean checkSms(Session session, String flow, String code) {
        if (session.smsCode == null || !flow.equals(session.smsFlow) || !session.smsCode.equals(code)) {
            return false;
        }
        session.smsCode = null;
        return true;
    }

    /** Adds a bank that users can send money to their own account at (BANK_LIST). */
    public void addBank(String code, String nameEn, String nameZhTw, String nameZhCn) {
        banks.add(new String[]{code, nameEn, nameZhTw, nameZhCn});
    }

    /** Puts the user with this mobile number on the pay list of the user with this p2pId. */
    public void addFriend(String p2pId, String mobileNo) {
        customers.get(p2pId).friends.add(mobileNo);
    }

    /**
     * Makes a payment between two users as PAY would (the app cannot send PAY here: the soft
     * token's one-time password stops it, see the README). The pre-check's rules apply; the money
     * leaves the payer's account and waits for the receiver, whose device the notice of it is
     * pushed to. The amount is decimal text; the sender code may be "". Returns the payment's txnId.
     */
    public String pay(String payerMobile, String receiverMobile, String currency, String amount, String senderCode,
                      String remarks) {
        Customer payer = customerByMobile(payerMobile);
        BigDecimal value = new BigDecimal(amount);
        String refusal = PayPrecheck.refusal(this, payer, receiverMobile, currency, value);
        if (refusal != null) {
            throw new IllegalArgumentException("payment refused: " + refusal);
        }
        payer.account(currency).balance = payer.account(currency).balance.subtract(value);
        Date now = now();
        Payment payment = new Payment(String.format(Locale.ENGLISH, "%012d", payments.size() + 1), payer,
                customerByMobile(receiverMobile), currency, value, senderCode, remarks, now,
                new Date(now.getTime() + TimeUnit.DAYS.toMillis(Payment.DAYS_TO_COLLECT)));
        payments.add(payment);
        push(payment.receiver, payerMobile + " sent you " + (Registration.HKD.equals(currency) ? "HKD " : "MOP ")
                + value.toPlainString() + ".");
        return payment.txnId;
    }

    /**
     * Ends a waiting payment as COLLECT, COLLECT_REJECT, PAY_CANCEL or its expiry would: COLLECTED
     * pays the receiver; REJECTED, CANCELLED and EXPIRED give the money back to the payer.
     */
    public void settle(String txnId, String status) {
        for (Payment payment : payments) {
            if (payment.txnId.equals(txnId) && Payment.PENDING.equals(payment.status)) {
                Account account = ("COLLECTED".equals(status) ? payment.receiver : payment.payer).account(
                        payment.currency);
                account.balance = account.balance.add(payment.amount);
                payment.status = status;
                return;
            }
        }
        throw new IllegalArgumentException("no waiting payment " + txnId);
    }

    /**
     * Pushes a notice to the user's device through GCM (its stand-in), as the data that the SDK's
     * GCM service reads: the text under "message". A user whose device gave no push id gets none.
     */
    private static void push(Customer customer, String notice) {
        if (customer.pushId != null) {
            GcmService.send(customer.pushId, Collections.singletonMap("message", notice));
        }
    }

    /** The registered user with this mobile number, or null. */
    Customer customerByMobile(String mobileNo) {
        for (Customer customer : customers.values()) {
            if (customer.mobileNo.equals(mobileNo)) {
                return customer;
            }
        }
        return null;
    }

    Date now() {
        return new Date();
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
    }
}
