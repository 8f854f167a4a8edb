package standin.p2p;

/**
 * Stand-in for the bank's P2P server: one registered P2P user.
 */
final class Customer {
    final String p2pId;
    /** The version of the terms the user last accepted. */
    String acceptedTcVersion;

    Customer(String p2pId) {
        this.p2pId = p2pId;
    }
}
