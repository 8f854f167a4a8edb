package standin.p2p;

import java.math.BigDecimal;

/**
 * Stand-in for the bank's P2P server: one of a customer's bank accounts, in MOP ("446") or HKD
 * ("344"), with its balance.
 */
public final class Account {
    public final String number;
    public final String currency;
    BigDecimal balance;

    public Account(String number, String currency, BigDecimal balance) {
        this.number = number;
        this.currency = currency;
        this.balance = balance;
    }
}
