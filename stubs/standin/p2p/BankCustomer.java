package standin.p2p;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the bank's P2P server: a customer of the bank, as the bank knows them before they
 * register for P2P payments. Either registration method identifies them: the auth ID and
 * activation code that the bank hands out, or the e-banking username and password. The SMS codes
 * go to their mobile number. p2pId is their registration state: null until they are registered.
 */
public final class BankCustomer {
    final String authId;
    final String activationCode;
    final String username;
    final String password;
    final String mobileNo;
    /** Every account the customer holds at the bank; registration links some of them. */
    final List<Account> accounts;
    /** The P2P user the customer registered as, or null. */
    String p2pId;

    BankCustomer(String authId, String activationCode, String username, String password, String mobileNo,
                 Account... accounts) {
        this.authId = authId;
        this.activationCode = activationCode;
        this.username = username;
        this.password = password;
        this.mobileNo = mobileNo;
        this.accounts = new ArrayList<Account>(Arrays.asList(accounts));
    }

    /**
     * Whether the credentials are this customer's, by the method regMethod names: the auth ID and
     * activation code, or the e-banking username and password.
     */
    boolean isIdentifiedBy(String regMethod, String id, String secret) {
        if (Registration.ACTIVATION_CODE.equals(regMethod)) {
            return authId.equals(id) && activationCode.equals(secret);
        }
        return Registration.TWO_FA.equals(regMethod) && username.equals(id) && password.equals(secret);
    }
}
