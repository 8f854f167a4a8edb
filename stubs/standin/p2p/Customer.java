package standin.p2p;

import java.util.ArrayList;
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
    /** The user's mobile PIN, which the PIN blocks the app sends are checked against. */
    String mobilePin;
    final List<Account> accounts = new ArrayList<Account>();

    Customer(String p2pId) {
        this.p2pId = p2pId;
    }
}
