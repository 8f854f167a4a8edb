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
    final List<Account> accounts = new ArrayList<Account>();
    /** The mobile numbers on the user's pay list (friends), in the order they were added. */
    final List<String> friends = new ArrayList<String>();

    Customer(String p2pId) {
        this.p2pId = p2pId;
    }

    /** The user's account in a currency ("446" MOP, "344" HKD), or null. */
    Account account(String currency) {
        for (Account account : accounts) {
            if (account.currency.equals(currency)) {
                return account;
            }
        }
        return null;
    }
}
