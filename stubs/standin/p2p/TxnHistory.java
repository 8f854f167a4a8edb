package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the bank's P2P server: TXN_HISTORY. The signed-in user's payments in a direction
 * (typePayment "all", "i" money in, "o" money out), newest first: every payment still waiting to be
 * collected in pendingList, and one page of the others in completeList (page "001" is the first).
 * A payment the user sent is a "payPay" row with its sender code; one sent to the user is a
 * "payReceiver" row, whose sender code the receiver must give and so is not sent. Amounts are 12
 * digits with two implied decimals, remarks Base64 of their UTF-8.
 */
final class TxnHistory implements Endpoint {

    /** Completed payments on one page. */
    static final int PAGE_SIZE = 10;

    private static final String ALL = "all";
    private static final String IN = "i";
    private static final String OUT = "o";

    @Override
    public Reply handle(Exchange exchange) {
        Customer user = exchange.signedInCustomer();
        String direction = exchange.text("typePayment");
        int page;
        try {
            page = Integer.parseInt(exchange.text("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (user == null || page < 1 || !(ALL.equals(direction) || IN.equals(direction) || OUT.equals(direction))) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        JsonArray pending = new JsonArray();
        JsonArray complete = new JsonArray();
        int first = (page - 1) * PAGE_SIZE;
        int completed = 0;
        for (int i = exchange.bank.payments.size() - 1; i >= 0; i--) {
            Payment payment = exchange.bank.payments.get(i);
            for (boolean sent : new boolean[]{true, false}) {
                Customer side = sent ? payment.payer : payment.receiver;
                if (side != user || (sent ? IN : OUT).equals(direction)) {
                    continue;
                }
                if (Payment.PENDING.equals(payment.status)) {
                    pending.add(toJson(exchange.bank, payment, sent));
                } else if (completed++ >= first && complete.size() < PAGE_SIZE) {
                    complete.add(toJson(exchange.bank, payment, sent));
                }
            }
        }
        return Reply.ok().put("pendingList", pending).put("completeList", complete);
    }

    private static JsonObject toJson(Bank bank, Payment payment, boolean sent) {
        JsonObject item = new JsonObject();
        item.addProperty("typePayment", sent ? "payPay" : "payReceiver");
        item.addProperty("txnId", payment.txnId);
        item.addProperty("mobileNo", (sent ? payment.receiver : payment.payer).mobileNo);
        item.addProperty("amount", String.format(Locale.ENGLISH, "%012d",
                payment.amount.movePointRight(2).longValueExact()));
        item.addProperty("currency", payment.currency);
        item.addProperty("status", payment.status);
        if (Payment.PENDING.equals(payment.status)) {
            long left = payment.expiry.getTime() - bank.now().getTime();
            item.addProperty("remainingDay", String.valueOf(
                    (left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)));
        }
        item.addProperty("dateTime", Bank.format(payment.dateTime));
        if (sent) {
            item.addProperty("senderCode", payment.senderCode);
        }
        item.addProperty("senderCodeRequired", payment.senderCode.isEmpty() ? "0" : "1");
        item.addProperty("remarks",
                Base64.getEncoder().encodeToString(payment.remarks.getBytes(StandardCharsets.UTF_8)));
        return item;
    }
}
