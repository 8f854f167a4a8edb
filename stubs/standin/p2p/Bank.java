package standin.p2p;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, Customer> customers = new HashMap<String, Customer>();
    /** The bank's customers, registered for P2P payments or not. */
    final List<BankCustomer> bankCustomers = new ArrayList<BankCustomer>();
    final Sms sms = new Sms();
    final List<Maintenance> maintenance = new ArrayList<Maintenance>();
    /** The date each app version stops being served, by version name. */
    final Map<String, Date> appExpiry = new HashMap<String, Date>();

    /** Announces a maintenance window; it is reported as current while it runs. */
    public void addMaintenance(Maintenance window) {
        maintenance.add(window);
    }

    /** Sets the date on which an app version stops being served. */
    public void setAppExpiry(String appVersion, Date date) {
        appExpiry.put(appVersion, date);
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

    Date now() {
        return new Date();
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
    }
}
