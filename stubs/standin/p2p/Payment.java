package standin.p2p;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stand-in for the bank's P2P server: one payment from a user to another, by mobile number. The
 * money leaves the payer's account when the payment is made and waits (PENDING_COLLECT) until the
 * receiver collects it, or it goes back to the payer.
 */
final class Payment {
    /** The status of money that waits for its receiver; every other status is final. */
    static final String PENDING = "PENDING_COLLECT";
    /** How long the receiver has to collect, in days. */
    static final int DAYS_TO_COLLECT = 7;

    final String txnId;
    final Customer payer;
    final Customer receiver;
    final String currency;
    final BigDecimal amount;
    /** The 4-digit code the receiver must give to collect, or "" when the payer set none. */
    final String senderCode;
    final String remarks;
    final Date dateTime;
    /** The day the money goes back to the payer if nobody collects it. */
    final Date expiry;
    String status = PENDING;

    Payment(String txnId, Customer payer, Customer receiver, String currency, BigDecimal amount, String senderCode,
            String remarks, Date dateTime, Date expiry) {
        this.txnId = txnId;
        this.payer = payer;
        this.receiver = receiver;
        this.currency = currency;
        this.amount = amount;
        this.senderCode = senderCode;
        this.remarks = remarks;
        this.dateTime = dateTime;
        this.expiry = expiry;
    }
}
