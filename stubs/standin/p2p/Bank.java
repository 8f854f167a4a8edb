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
    final List<Maintenance> maintenance = new ArrayList<Maintenance>();
    /** The date each app version stops being served, by version name. */
    final Map<String, Date> appExpiry = new HashMap<String, Date>();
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

    /** Puts a mobile number on a user's pay list, as a friend. */
    public void addFriend(String p2pId, String mobileNo) {
        customers.get(p2pId).payList.add(mobileNo);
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
