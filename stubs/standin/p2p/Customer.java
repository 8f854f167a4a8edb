package standin.p2p;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the bank's P2P server: one registered P2P user, with the mobile number the user
 * is known by and the bank accounts linked to the service.
 */
final class Customer {
    final String p2pId;
    /** The version of the terms the user last accepted. */
    String acceptedTcVersion;
    String mobileNo;
    final List<Account> accounts = new ArrayList<Account>();
    /** The mobile numbers of the user's friends (PAYLIST_GET). */
    final List<String> payList = new ArrayList<String>();
    /** When the user last listed the important notices; null before the first time. */
    Date noticesListed;

    Customer(String p2pId) {
        this.p2pId = p2pId;
    }
}
