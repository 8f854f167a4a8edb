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
    /** Whether the mobile PIN is locked (too many wrong PINs): the user must reset it first. */
    boolean pinLocked;
    /** Whether the user must change the mobile PIN before going on. */
    boolean pinChangeDue;
    /** The language of the server's messages to the user: en_us, zh_tw or zh_cn. */
    String language = "en_us";
    /** The user's mobile PIN, which the PIN blocks the app sends are checked against. */
    String mobilePin;
    final List<Account> accounts = new ArrayList<Account>();
    /** The mobile numbers on the user's pay list (friends), in the order they were added. */
    final List<String> friends = new ArrayList<String>();
    /** Whether a payment to the user may go without a sender code; set by Bank.waiveSenderCode. */
    boolean senderCodeOptional;
    /** Whether money sent to the user goes straight into the default receiving account ("collect money"). */
    boolean defaultRecAcc;
    /** When the user last listed the important notices; null before the first time. */
    Date noticesListed;
    /** The push id of the user's device, which the server pushes the user's notices to; null when it gave none. */
    String pushId;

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
